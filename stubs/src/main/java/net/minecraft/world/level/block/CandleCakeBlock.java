// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.block;

import java.util.List;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.Vec3;

/** A cake with one candle on top; it has no waterlogged property. */
public class CandleCakeBlock extends AbstractCandleBlock {
    /**
     * Minecraft's constructor also takes the candle block the cake belongs to; this one takes
     * none.
     */
    public CandleCakeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(f_151895_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_151895_);
    }

    /** The one wick stands over the middle of the cake. */
    @Override
    protected Iterable<Vec3> getParticleOffsets(BlockState state) {
        return List.of(new Vec3(0.5, 0.9375, 0.5));
    }
}
