/*
 * Tests the mirror replica block and its block entity, each test on a new server level. place sets
 * the replica at POS with a LIGHT value and gives its entity an original state. The tests then
 * check the collision shapes, light, saving and loading, refusal of self-reference, and client
 * particles.
 */
package br.com.calrarex.strange.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.registry.ModBlocks;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;

import org.junit.jupiter.api.Test;

class MirrorReplicaBlockTest {
    /**
     * A fixed position is safe to reuse because every test builds its own level.
     */
    private static final BlockPos POS = new BlockPos(3, 64, -2);

    /**
     * The cast assumes that the entity at POS is a MirrorReplicaBlockEntity, so a different block
     * there fails with ClassCastException. Flag 3 is passed to m_7731_ as given.
     */
    private static MirrorReplicaBlockEntity place(ServerLevel level, BlockState original, int light) {
        TestHost.register();
        level.m_7731_(POS, ModBlocks.MIRROR_REPLICA.get().m_49966_().m_61124_(MirrorReplicaBlock.LIGHT, light), 3);
        MirrorReplicaBlockEntity replica = (MirrorReplicaBlockEntity) level.m_7702_(POS);
        replica.setOriginal(original);
        return replica;
    }

    @Test
    void replicaShowsItsOriginalUpsideDownAndGlowsByItsLightProperty() {
        ServerLevel level = new MinecraftServer().m_129783_();
        BlockState torch = Blocks.f_50139_.m_49966_();
        place(level, torch, 11);
        BlockState replica = level.m_8055_(POS);

        // The torch box from y 0 to 0.625 hangs from the top of the block.
        assertEquals(List.of(new AABB(0.375, 0.375, 0.375, 0.625, 1.0, 0.625)),
                replica.m_60651_(level, POS, CollisionContext.m_82749_()).m_83299_());
        assertTrue(replica.m_60742_(level, POS, CollisionContext.m_82749_()).m_83281_());
        // Follows the LIGHT value given to place, which is 11 here.
        assertEquals(11, replica.m_60791_());
        assertSame(torch, MirrorReplicaBlock.originalAt(level, POS));
        // A position with no replica gives the default state of Blocks.f_50016_, not null.
        assertSame(Blocks.f_50016_.m_49966_(), MirrorReplicaBlock.originalAt(level, BlockPos.f_121853_));
    }

    @Test
    void originalSurvivesSavingAndAReplicaIsNeverItsOwnOriginal() {
        ServerLevel level = new MinecraftServer().m_129783_();
        BlockState wall = Blocks.f_50140_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.EAST);
        MirrorReplicaBlockEntity replica = place(level, wall, 0);
        // The save tag from m_187482_ and the tag from m_5995_ must name the same Original block.
        CompoundTag saved = replica.m_187482_();
        assertEquals(saved.m_128469_("Original").m_128461_("Name"), replica.m_5995_().m_128469_("Original").m_128461_("Name"));

        // A new entity, built from the placed state and loaded from the tag, stands in for the
        // block after a reload.
        MirrorReplicaBlockEntity loaded = new MirrorReplicaBlockEntity(POS, level.m_8055_(POS));
        loaded.m_142466_(saved);
        assertSame(wall, loaded.original());
        // getModelData must expose the same loaded state under ORIGINAL.
        assertSame(wall, loaded.getModelData().get(MirrorReplicaBlockEntity.ORIGINAL));

        // The replica is given its own state as original. After saving and loading, that must come
        // back as the default state of Blocks.f_50016_, not as the replica itself.
        replica.setOriginal(level.m_8055_(POS));
        loaded.m_142466_(replica.m_187482_());
        assertSame(Blocks.f_50016_.m_49966_(), loaded.original());
    }

    @Test
    void wallTorchFlameAppearsMirroredOnlyOnceLit() {
        ServerLevel level = new MinecraftServer().m_129783_();
        BlockState wall = Blocks.f_50140_.m_49966_().m_61124_(WallTorchBlock.f_58119_, Direction.EAST);
        place(level, wall, 0);
        // With LIGHT 0, m_214162_ adds no particle.
        ModBlocks.MIRROR_REPLICA.get().m_214162_(level.m_8055_(POS), level, POS, RandomSource.m_216327_());
        assertTrue(level.particles.isEmpty());

        // Placed again at LIGHT 14. The particle list is still empty from the unlit call, so index
        // 0 is the new flame.
        place(level, wall, 14);
        ModBlocks.MIRROR_REPLICA.get().m_214162_(level.m_8055_(POS), level, POS, RandomSource.m_216327_());
        Level.Particle flame = level.particles.get(0);
        assertSame(ParticleTypes.f_123745_, flame.type());
        // Facing east, the flame leans west (0.5 - 0.27) and its height 0.92 mirrors to 0.08.
        assertEquals(3.23, flame.x(), 1e-9);
        // POS is (3, 64, -2), so these are 3 + 0.23, 64 + 0.08 and -2 + 0.5, and the flame stays
        // centred on z.
        assertEquals(64.08, flame.y(), 1e-9);
        assertEquals(-1.5, flame.z(), 1e-9);
    }
}
