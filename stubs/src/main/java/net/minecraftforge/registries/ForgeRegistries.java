// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.registries;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class ForgeRegistries {
    public static final IForgeRegistry<Block> BLOCKS = BuiltInRegistries.f_256975_;
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new MappedRegistry<>(new ResourceLocation("block_entity_type"));
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new MappedRegistry<>(new ResourceLocation("sound_event"));

    private ForgeRegistries() {
    }
}
