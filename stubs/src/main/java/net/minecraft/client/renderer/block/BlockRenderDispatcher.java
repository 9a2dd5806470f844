// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;

/** Draws single blocks from their baked models. */
public class BlockRenderDispatcher {
    private final BlockModelShaper blockModelShaper = new BlockModelShaper();

    /** getBlockModelShaper. */
    public BlockModelShaper m_110907_() {
        return blockModelShaper;
    }

    /** getBlockModel. */
    public BakedModel m_110910_(BlockState state) {
        return blockModelShaper.m_110893_(state);
    }

    /** renderSingleBlock: every quad of the state's model, in each of its layers. */
    public void m_110912_(BlockState state, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        BakedModel model = m_110910_(state);
        // Only MODEL shapes draw here; the game also draws ENTITYBLOCK_ANIMATED shapes through its
        // item-style renderer.
        if (state.m_60799_() != RenderShape.MODEL || model == null) return;
        // The source is made once and never reseeded; the game reseeds to 42 before each side, so
        // random models always pick the same quads.
        RandomSource random = RandomSource.m_216327_();
        for (RenderType layer : model.getRenderTypes(state, random, ModelData.EMPTY)) {
            VertexConsumer out = buffers.m_6299_(layer);
            List<Direction> sides = new ArrayList<>(Arrays.asList(Direction.values()));
            sides.add(null);
            for (Direction side : sides) {
                for (BakedQuad quad : model.getQuads(state, side, random, ModelData.EMPTY, layer)) put(out, pose.m_85850_(), quad, light, overlay);
            }
        }
    }

    /** putBulkData: each of the quad's four vertices, 8 ints apiece (x, y, z, colour, u, v, light, normal). */
    private static void put(VertexConsumer out, PoseStack.Pose pose, BakedQuad quad, int light, int overlay) {
        int[] data = quad.m_111303_();
        for (int v = 0; v < 4; v++) {
            int o = v * 8;
            int normal = data[o + 7];
            // Colour is always opaque white, with no tint or face shading; the game's block
            // renderer applies both.
            out.m_252986_(pose.m_252922_(), Float.intBitsToFloat(data[o]), Float.intBitsToFloat(data[o + 1]), Float.intBitsToFloat(data[o + 2]))
                    .m_6122_(255, 255, 255, 255).m_7421_(Float.intBitsToFloat(data[o + 4]), Float.intBitsToFloat(data[o + 5]))
                    .m_86008_(overlay).m_85969_(light)
                    .m_252939_(pose.m_252943_(), (byte) normal / 127.0F, (byte) (normal >> 8) / 127.0F, (byte) (normal >> 16) / 127.0F).m_5752_();
        }
    }
}
