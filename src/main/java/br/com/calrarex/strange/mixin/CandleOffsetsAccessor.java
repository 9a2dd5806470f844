package br.com.calrarex.strange.mixin;

import net.minecraft.world.level.block.AbstractCandleBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Exposes the wick positions of an {@link net.minecraft.world.level.block.AbstractCandleBlock}
 * for a given block state.
 */
@Mixin(AbstractCandleBlock.class)
public interface CandleOffsetsAccessor {

    /**
     * Call it by casting an AbstractCandleBlock instance to this interface. It forwards the state
     * to the block's getParticleOffsets.
     */
    @Invoker("getParticleOffsets")
    Iterable<Vec3> strangearts$wickPositions(BlockState state);
}
