// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.Vec3;

/** One to four candles on one block, lit or not, dry or waterlogged. */
public class CandleBlock extends AbstractCandleBlock {
    public static final IntegerProperty CANDLES = IntegerProperty.m_61631_("candles", 1, 4);

    public CandleBlock(BlockBehaviour.Properties properties) {
        super(properties);
        m_49959_(f_49792_.m_61090_().m_61124_(CANDLES, 1).m_61124_(f_151895_, false).m_61124_(BlockStateProperties.f_61362_, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(CANDLES, f_151895_, BlockStateProperties.f_61362_);
    }

    /** One wick per candle, spread evenly around the block's centre, half a block up. */
    @Override
    protected Iterable<Vec3> getParticleOffsets(BlockState state) {
        int count = state.m_61143_(CANDLES);
        List<Vec3> wicks = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            double angle = Math.PI * 2.0 * i / count;
            // Minecraft takes wicks from a fixed per-count table at varying heights; this even
            // circle differs, e.g. two candles sit at x 0.625 and 0.375, z 0.5.
            double spread = count == 1 ? 0.0 : 0.125;
            wicks.add(new Vec3(0.5 + Math.cos(angle) * spread, 0.5, 0.5 + Math.sin(angle) * spread));
        }
        return wicks;
    }
}
