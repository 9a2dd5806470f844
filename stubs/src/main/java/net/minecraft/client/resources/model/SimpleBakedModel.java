// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.resources.model;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockState;

/** Quads per culled side, plus the unculled ones. */
public class SimpleBakedModel implements BakedModel {
    private final List<BakedQuad> unculled;
    private final Map<Direction, List<BakedQuad>> culled;

    public SimpleBakedModel(List<BakedQuad> unculled, Map<Direction, List<BakedQuad>> culled) {
        this.unculled = List.copyOf(unculled);
        this.culled = new EnumMap<>(culled);
    }

    @Override
    public List<BakedQuad> m_213637_(BlockState state, Direction side, RandomSource random) {
        return side == null ? unculled : culled.getOrDefault(side, List.of());
    }

    /** A full block: one face per side over the unit cube, each culled by its side. */
    public static SimpleBakedModel cube(TextureAtlasSprite sprite) {
        Map<Direction, List<BakedQuad>> faces = new EnumMap<>(Direction.class);
        for (Direction side : Direction.values()) faces.put(side, List.of(face(side, sprite)));
        return new SimpleBakedModel(List.of(), faces);
    }

    private static BakedQuad face(Direction side, TextureAtlasSprite sprite) {
        int nx = side.m_122429_(), ny = side.m_122430_(), nz = side.m_122431_();
        int[] data = new int[32];
        for (int v = 0; v < 4; v++) {
            // Corners of the face on the side's plane, counter-clockwise seen from outside.
            float a = v == 1 || v == 2 ? 1 : 0, b = v >= 2 ? 1 : 0;
            float[] p = nx != 0 ? new float[] {nx > 0 ? 1 : 0, nx > 0 ? b : a, nx > 0 ? a : b}
                    : ny != 0 ? new float[] {ny > 0 ? a : b, ny > 0 ? 1 : 0, ny > 0 ? b : a}
                    : new float[] {nz > 0 ? b : a, nz > 0 ? a : b, nz > 0 ? 1 : 0};
            int o = v * 8;
            data[o] = Float.floatToRawIntBits(p[0]);
            data[o + 1] = Float.floatToRawIntBits(p[1]);
            data[o + 2] = Float.floatToRawIntBits(p[2]);
            data[o + 3] = -1;
            // u and v are the face's raw 0..1 corners, not mapped into the sprite's place in the
            // atlas as the game's baked quads are.
            data[o + 4] = Float.floatToRawIntBits(a);
            data[o + 5] = Float.floatToRawIntBits(b);
            data[o + 7] = (nx * 127 & 0xFF) | (ny * 127 & 0xFF) << 8 | (nz * 127 & 0xFF) << 16;
        }
        return new BakedQuad(data, -1, side, sprite, true, true);
    }
}
