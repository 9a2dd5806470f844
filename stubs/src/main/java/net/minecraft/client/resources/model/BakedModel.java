// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.resources.model;

import java.util.List;

import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockAndTintGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.ChunkRenderTypeSet;
import net.minecraftforge.client.model.data.ModelData;

/** A block model ready to draw, with Forge's model data and render type hooks. */
public interface BakedModel {
    /** getQuads: the faces on one side, or the unculled ones for a null side. */
    List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random);

    default List<BakedQuad> getQuads(BlockState state, Direction side, RandomSource random, ModelData data, RenderType layer) {
        return m_213637_(state, side, random);
    }

    default ModelData getModelData(BlockAndTintGetter level, BlockPos pos, BlockState state, ModelData data) {
        return data;
    }

    default ChunkRenderTypeSet getRenderTypes(BlockState state, RandomSource random, ModelData data) {
        // Always the render type m_110451_ gives, whatever the state; Forge's default returns the
        // render types registered for the block.
        return ChunkRenderTypeSet.of(RenderType.m_110451_());
    }
}
