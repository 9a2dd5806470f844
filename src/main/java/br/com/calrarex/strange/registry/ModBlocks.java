/*
 * Declares the mirror replica block and its block entity type under the strangearts namespace. It
 * then attaches both deferred registers to a mod event bus.
 */
package br.com.calrarex.strange.registry;

import br.com.calrarex.strange.block.MirrorReplicaBlock;
import br.com.calrarex.strange.block.MirrorReplicaBlockEntity;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModBlocks {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "strangearts");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES = DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "strangearts");
    /**
     * The last property takes a per-state lambda that reads MirrorReplicaBlock.LIGHT, so its value
     * follows the block state.
     */
    public static final RegistryObject<MirrorReplicaBlock> MIRROR_REPLICA = BLOCKS.register("mirror_replica", () -> new MirrorReplicaBlock(BlockBehaviour.Properties.m_284310_().m_60978_(1.0F).m_60955_().m_222994_().m_60988_().m_60953_(state -> state.m_61143_(MirrorReplicaBlock.LIGHT))));
    /**
     * The supplier calls MIRROR_REPLICA.get(), so it works only once the block is registered.
     * register adds BLOCKS to the bus before BLOCK_ENTITIES.
     */
    public static final RegistryObject<BlockEntityType<MirrorReplicaBlockEntity>> MIRROR_REPLICA_DATA = BLOCK_ENTITIES.register("mirror_replica", () -> BlockEntityType.Builder.m_155273_(MirrorReplicaBlockEntity::new, MIRROR_REPLICA.get()).m_58966_(null));

    private ModBlocks() {
    }

    /**
     * Must be called with the mod event bus. Until the registries fill, neither RegistryObject can
     * return a value.
     */
    public static void register(IEventBus bus) {
        BLOCKS.register(bus);
        BLOCK_ENTITIES.register(bus);
    }
}
