// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.model.geom;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.joml.Quaternionf;

/** One part of an entity model: its pivot offset and its rotation in radians, its boxes and its children. */
public class ModelPart {
    /** x, y, z: the pivot. */
    public float f_104200_, f_104201_, f_104202_;
    /** xRot. */
    public float f_104203_;
    /** yRot. */
    public float f_104204_;
    /** zRot. */
    public float f_104205_;
    /** visible. */
    public boolean f_104207_ = true;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    /** An empty part: no boxes, no children. */
    public ModelPart() {
        this(List.of(), Map.of());
    }

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    /** getChild. */
    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** loadPose. */
    public void m_171322_(PartPose pose) {
        f_104200_ = pose.x;
        f_104201_ = pose.y;
        f_104202_ = pose.z;
        f_104203_ = pose.xRot;
        f_104204_ = pose.yRot;
        f_104205_ = pose.zRot;
    }

    /** copyFrom: the other part's pivot and rotation. */
    public void m_104315_(ModelPart part) {
        m_171322_(new PartPose(part.f_104200_, part.f_104201_, part.f_104202_, part.f_104203_, part.f_104204_, part.f_104205_));
    }

    /** translateAndRotate: to the pivot (pixels to blocks), then Z, Y, X rotation. */
    public void m_104299_(PoseStack pose) {
        pose.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0.0F || f_104204_ != 0.0F || f_104205_ != 0.0F) {
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
        }
    }

    /** render: this part's boxes and its children, when visible. */
    public void m_104306_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        if (!f_104207_ || cubes.isEmpty() && children.isEmpty()) return;
        pose.m_85836_();
        m_104299_(pose);
        PoseStack.Pose last = pose.m_85850_();
        for (Cube cube : cubes) {
            for (float[] quad : cube.quads) {
                for (int v = 0; v < 4; v++) {
                    out.m_252986_(last.m_252922_(), quad[v * 5] / 16.0F, quad[v * 5 + 1] / 16.0F, quad[v * 5 + 2] / 16.0F)
                            .m_85950_(r, g, b, a).m_7421_(quad[v * 5 + 3], quad[v * 5 + 4]).m_86008_(overlay).m_85969_(light)
                            .m_252939_(last.m_252943_(), quad[20], quad[21], quad[22]).m_5752_();
                }
            }
        }
        for (ModelPart child : children.values()) child.m_104306_(pose, out, light, overlay, r, g, b, a);
        pose.m_85849_();
    }

    /** A box as six quads: 4 x (x, y, z in pixels, u, v) and the face normal. */
    public static final class Cube {
        final float[][] quads;

        public Cube(float u, float v, float x, float y, float z, float w, float h, float d, float grow, boolean mirror,
                    float textureWidth, float textureHeight) {
            float x0 = x - grow, y0 = y - grow, z0 = z - grow, x1 = x + w + grow, y1 = y + h + grow, z1 = z + d + grow;
            // Only the x bounds swap here; a mirrored box in Minecraft also reverses each face's
            // vertex order and negates the x of its normals, so mirrored faces here keep their
            // unmirrored winding and normals.
            if (mirror) {
                float swap = x0;
                x0 = x1;
                x1 = swap;
            }
            float tu = 1.0F / textureWidth, tv = 1.0F / textureHeight;
            // The skin layout: top and bottom above the sides; west, north, east, south in a row.
            quads = new float[][] {
                face(x1, y0, z1, x0, y0, z1, x0, y0, z0, x1, y0, z0, u + d, v, u + d + w, v + d, tu, tv, 0, -1, 0),
                face(x1, y1, z0, x0, y1, z0, x0, y1, z1, x1, y1, z1, u + d + w, v + d, u + d + w + w, v, tu, tv, 0, 1, 0),
                face(x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, u, v + d, u + d, v + d + h, tu, tv, -1, 0, 0),
                face(x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, u + d, v + d, u + d + w, v + d + h, tu, tv, 0, 0, -1),
                face(x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, u + d + w, v + d, u + d + w + d, v + d + h, tu, tv, 1, 0, 0),
                face(x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, u + d + w + d, v + d, u + d + w + d + w, v + d + h, tu, tv, 0, 0, 1)
            };
        }

        private static float[] face(float ax, float ay, float az, float bx, float by, float bz, float cx, float cy, float cz,
                                    float dx, float dy, float dz, float u0, float v0, float u1, float v1, float tu, float tv,
                                    float nx, float ny, float nz) {
            return new float[] {ax, ay, az, u1 * tu, v0 * tv, bx, by, bz, u0 * tu, v0 * tv, cx, cy, cz, u0 * tu, v1 * tv,
                    dx, dy, dz, u1 * tu, v1 * tv, nx, ny, nz};
        }
    }
}
