// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** Receives vertices element by element; the float and packed forms convert to the int ones. */
public interface VertexConsumer {
    /** vertex. */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color. */
    VertexConsumer m_6122_(int r, int g, int b, int a);

    /** uv. */
    VertexConsumer m_7421_(float u, float v);

    /** overlayCoords. */
    VertexConsumer m_7122_(int u, int v);

    /** uv2: light. */
    VertexConsumer m_7120_(int u, int v);

    /** normal. */
    VertexConsumer m_5601_(float x, float y, float z);

    /** endVertex. */
    void m_5752_();

    /** defaultColor. */
    void m_7404_(int r, int g, int b, int a);

    /** unsetDefaultColor. */
    void m_141991_();

    /** color from 0..1 floats. */
    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return m_6122_((int) (r * 255.0F), (int) (g * 255.0F), (int) (b * 255.0F), (int) (a * 255.0F));
    }

    /** overlayCoords from the packed value. */
    default VertexConsumer m_86008_(int overlay) {
        return m_7122_(overlay & 0xFFFF, overlay >> 16 & 0xFFFF);
    }

    /** uv2 from the packed light. */
    default VertexConsumer m_85969_(int light) {
        return m_7120_(light & 0xFFFF, light >> 16 & 0xFFFF);
    }

    /** vertex transformed by the pose. */
    default VertexConsumer m_252986_(Matrix4f pose, float x, float y, float z) {
        Vector4f p = pose.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(p.x, p.y, p.z);
    }

    /** normal transformed by the normal matrix. */
    default VertexConsumer m_252939_(Matrix3f normal, float x, float y, float z) {
        Vector3f n = normal.transform(new Vector3f(x, y, z));
        return m_5601_(n.x, n.y, n.z);
    }
}
