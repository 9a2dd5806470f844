/*
 * Stands in for another block state held by a MirrorReplicaBlockEntity and presents it upside
 * down. The static originalAt looks that entity up at a position and falls back to the default
 * state of Blocks.f_50016_ when no replica entity is there. The three shape methods pass the
 * original's shape through reflectShape, which caches y-mirrored copies. The particle method
 * m_214162_ emits candle or torch flames at mirrored heights through flame. The replica's own
 * LIGHT property gates torch flames but not candle flames.
 */
package br.com.calrarex.strange.block;

import br.com.calrarex.strange.mixin.CandleOffsetsAccessor;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.EmptyBlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.TorchBlock;
import net.minecraft.world.level.block.WallTorchBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.BooleanOp;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class MirrorReplicaBlock extends BaseEntityBlock {
    /**
     * Light level stored on the replica's own state. The constructor sets it to 0 and m_7926_
     * registers it, and torch flames appear only while it is above 0.
     */
    public static final IntegerProperty LIGHT = BlockStateProperties.f_61422_;
    /**
     * Guava weak keys compare by identity, so each distinct shape instance gets its own entry,
     * which can be dropped once the key is otherwise unreachable. At most 2048 entries are kept,
     * and an evicted shape is simply flipped again on its next request.
     */
    private static final Cache<VoxelShape, VoxelShape> REFLECTED_SHAPES =
            CacheBuilder.newBuilder().weakKeys().maximumSize(2048).build();

    public MirrorReplicaBlock(final BlockBehaviour.Properties properties) {
        super(properties);
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(LIGHT, 0));
    }

    protected void m_7926_(final StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(LIGHT);
    }

    public RenderShape m_7514_(final BlockState state) {
        return RenderShape.MODEL;
    }

    public MirrorReplicaBlockEntity newBlockEntity(final BlockPos pos, final BlockState state) {
        return new MirrorReplicaBlockEntity(pos, state);
    }

    public static BlockState originalAt(final BlockGetter level, final BlockPos pos) {
        // Any block entity that is not a replica, including none, yields the default state of
        // Blocks.f_50016_, so the shape and particle code never receives null.
        return level.m_7702_(pos) instanceof MirrorReplicaBlockEntity replica ? replica.original() : Blocks.f_50016_.m_49966_();
    }

    public static boolean isSolidModel(final BlockState state) {
        // Requires a MODEL render shape and excludes FallingBlock subclasses. The last check runs
        // against EmptyBlockGetter at BlockPos.f_121853_, so the result depends on the state alone
        // and not on any world position.
        return state.m_60799_() == RenderShape.MODEL && !state.m_155947_() && !state.m_60734_().m_49967_()
                && !(state.m_60734_() instanceof FallingBlock) && state.m_60815_()
                && state.m_60804_(EmptyBlockGetter.INSTANCE, BlockPos.f_121853_);
    }

    /**
     * Each shape query asks the original state at this same position and mirrors the answer, so
     * the replica's outline is the original's turned upside down.
     */
    public VoxelShape m_5940_(final BlockState state, final BlockGetter level, final BlockPos pos, final CollisionContext context) {
        return reflectShape(originalAt(level, pos).m_60651_(level, pos, context));
    }

    public VoxelShape m_5939_(final BlockState state, final BlockGetter level, final BlockPos pos, final CollisionContext context) {
        return reflectShape(originalAt(level, pos).m_60742_(level, pos, context));
    }

    public VoxelShape m_6079_(final BlockState state, final BlockGetter level, final BlockPos pos) {
        return reflectShape(originalAt(level, pos).m_60820_(level, pos));
    }

    public static VoxelShape reflectShape(final VoxelShape shape) {
        // The instance returned by Shapes.m_83144_() is matched by identity; it and any shape for
        // which m_83281_ holds are returned as they are, without touching the cache.
        if (shape.m_83281_() || shape == Shapes.m_83144_()) return shape;
        // computeIfAbsent runs flipBoxes only on a miss and stores the result under the caller's
        // shape instance.
        return REFLECTED_SHAPES.asMap().computeIfAbsent(shape, MirrorReplicaBlock::flipBoxes);
    }

    // Mirrors every box of the shape upside down within the block space.
    private static VoxelShape flipBoxes(final VoxelShape shape) {
        VoxelShape flipped = Shapes.m_83040_();
        for (AABB box : shape.m_83299_()) {
            // Swapping and negating the y bounds mirrors the box about half height, so a box
            // spanning y 0 to 0.25 becomes 0.75 to 1, while x and z stay unchanged.
            VoxelShape piece = Shapes.m_83048_(
                    box.f_82288_, 1.0D - box.f_82292_, box.f_82290_,
                    box.f_82291_, 1.0D - box.f_82289_, box.f_82293_);
            flipped = Shapes.m_83148_(flipped, piece, BooleanOp.f_82695_);
        }
        return flipped.m_83296_();
    }

    public void m_214162_(final BlockState state, final Level level, final BlockPos pos, final RandomSource random) {
        final BlockState original = originalAt(level, pos);
        // The candle branch returns early, so a candle original never also reaches the torch
        // branch. Wick offsets come from the accessor mixin and, unlike torch flames, do not
        // depend on LIGHT.
        if (original.m_60734_() instanceof AbstractCandleBlock && AbstractCandleBlock.m_151933_(original)) {
            for (Vec3 wick : ((CandleOffsetsAccessor) original.m_60734_()).strangearts$wickPositions(original)) {
                flame(level, pos, ParticleTypes.f_175834_, wick.f_82479_, wick.f_82480_, wick.f_82481_);
            }
            return;
        }
        if (original.m_60734_() instanceof TorchBlock && state.m_61143_(LIGHT) > 0) {
            // Two specific torch blocks get f_123745_ and every other torch gets f_123744_.
            final SimpleParticleType flame = original.m_60713_(Blocks.f_50139_) || original.m_60713_(Blocks.f_50140_)
                    ? ParticleTypes.f_123745_ : ParticleTypes.f_123744_;
            if (original.m_60734_() instanceof WallTorchBlock) {
                // The flame is pushed 0.27 from the centre along the x and z steps of this
                // direction. With an x step of 1 and a z step of 0 it lands at x 0.77, z 0.5, and
                // flame turns height 0.92 into 0.08.
                final Direction wall = original.m_61143_(WallTorchBlock.f_58119_).m_122424_();
                flame(level, pos, flame, 0.5D + 0.27D * wall.m_122429_(), 0.92D, 0.5D + 0.27D * wall.m_122431_());
            } else {
                flame(level, pos, flame, 0.5D, 0.7D, 0.5D);
            }
        }
    }

    // The height is mirrored to match the flipped shape.
    private static void flame(final Level level, final BlockPos pos, final ParticleOptions particle,
                              final double x, final double y, final double z) {
        // Offsets are relative to the block corner, and subtracting y from 1 mirrors heights: a
        // standing torch flame at 0.7 is drawn 0.3 above the block's base. The particle is spawned
        // with zero velocity.
        level.m_7106_(particle, pos.m_123341_() + x, pos.m_123342_() + 1 - y, pos.m_123343_() + z, 0.0D, 0.0D, 0.0D);
    }

    /**
     * Delegates to newBlockEntity so that both creation paths build the same entity type.
     */
    public BlockEntity m_142194_(final BlockPos pos, final BlockState state) {
        return newBlockEntity(pos, state);
    }
}
