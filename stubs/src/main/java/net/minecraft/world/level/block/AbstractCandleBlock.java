// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.Vec3;

public abstract class AbstractCandleBlock extends Block {
    public static final BooleanProperty f_151895_ = BlockStateProperties.f_61443_;

    protected AbstractCandleBlock(Properties properties) {
        super(properties);
    }

    /** Wick positions within the block for this state. */
    protected abstract Iterable<Vec3> getParticleOffsets(BlockState state);

    /** isLit. */
    public static boolean m_151933_(BlockState state) {
        // Minecraft also requires the state to be tagged as a candle or a candle cake; here any
        // state holding this property counts.
        return state.m_61138_(f_151895_) && state.m_61143_(f_151895_);
    }

    /**
     * In the game the mod's CandleOffsetsAccessor mixin adds this invoker of getParticleOffsets to
     * the class together with the interface. The stand-in applies no mixins, so it carries the
     * method itself; a subclass that declares the interface makes the mod's cast succeed.
     */
    public Iterable<Vec3> strangearts$wickPositions(BlockState state) {
        return getParticleOffsets(state);
    }
}
