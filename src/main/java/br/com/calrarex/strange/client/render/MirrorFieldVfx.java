/*
 * Draws the mirror-field effect, either from the authored "mirror_fracture" Blockbench asset
 * rendered as glass, or, when that asset is missing, as a procedural ring of 24 quads. The entity
 * draw method picks the path. An intercept impact runs its clock 2.6 times faster, is scaled down
 * and adds spark folds. An opening mirror starts with a folding air shell and only then shows the
 * glass. Both paths compute a camera-facing direction and pass it on for reflection shading.
 */
package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.entity.HeroEffectEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector3fc;

public final class MirrorFieldVfx {

    /**
     * Number of segments around the procedural ring.
     */
    private static final int SIDES = 24;
    /**
     * RGB triples. EDGE and ROSE color the rims and sparks, GLASS and CURSED the fill, each pair
     * split by the dark flag.
     */
    private static final float[] EDGE = {0.68F, 0.88F, 0.94F};
    private static final float[] ROSE = {0.94F, 0.51F, 0.76F};
    private static final float[] GLASS = {0.30F, 0.62F, 0.72F};
    private static final float[] CURSED = {0.54F, 0.26F, 0.53F};

    private MirrorFieldVfx() {
    }

    /**
     * Uses ticks as the phase too and looks along +Z.
     */
    public static boolean drawAuthored(SpellLayerStream out, float ticks, boolean dark) {
        return drawAuthored(out, ticks, ticks, new Vec3(0.0D, 0.0D, 1.0D), dark);
    }

    /**
     * Returns false when the asset is not loaded, so the caller can fall back. Time is handed on
     * in seconds (ticks / 20), drawn with a fresh identity pose.
     */
    public static boolean drawAuthored(SpellLayerStream out, float ticks, float phase, Vec3 view, boolean dark) {
        GeneratedBlockbenchModels.Asset asset = GeneratedBlockbenchModels.asset("mirror_fracture");
        if (asset == null) return false;
        GeneratedBlockbenchModels.drawGlass(
            asset, new PoseStack(), out, ticks / 20.0F, phase, 1.0F, view.m_82541_().m_252839_(), dark, false
        );
        return true;
    }

    static void draw(HeroEffectEntity effect, float partial, PoseStack pose,
                     MultiBufferSource buffers, float fade) {
        Vec3 direction = effect.getEnd();
        // The end vector is used as the facing direction. A squared length below 0.1 gives no
        // reliable normal, so nothing is drawn.
        if (direction.m_82556_() < 0.1D) return;
        boolean impact = effect.getKind() == HeroEffectEntity.MIRROR_INTERCEPT;
        float age = impact ? effect.f_19797_ + partial : effect.mirrorOpeningAge(partial);
        // Impacts age 2.6 times faster, so age 5 gives elapsed 13.
        float elapsed = impact ? age * 2.6F : age;
        GeneratedBlockbenchModels.Asset model = GeneratedBlockbenchModels.asset("mirror_fracture");
        Vec3 camera = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_().m_82546_(effect.m_20318_(partial));
        // When the camera is almost at the effect, the reversed facing direction stands in as the
        // view vector.
        Vec3 view = camera.m_82556_() < 0.01D ? direction.m_82548_().m_82541_() : camera.m_82541_();
        if (model != null) {
            // Goes from 1 at age 0 down to 0 at age 15 along the ease curve. Impacts never fold.
            float fold = impact ? 0.0F : 1.0F - ease(age / 15.0F);
            boolean refracting = MirrorAirFold.collect(effect, model, direction, partial, age, impact, fold);
            // Taken from the pose before the push and rotation below, so it is not rotated with
            // the model.
            Vector3f cameraNormal = pose.m_85850_().m_252943_().transform(view.m_252839_()).normalize();
            pose.m_85836_();
            try {
                Vec3 normal = direction.m_82541_();
                pose.m_252781_(new Quaternionf().rotationTo(0.0F, 0.0F, 1.0F,
                    (float) normal.f_82479_, (float) normal.f_82480_, (float) normal.f_82481_));
                if (impact) {
                    // Impacts shrink to 0.79 and only start to fade from age 9.
                    float scale = 0.79F * (age < 9.0F ? 1.0F : fade);
                    pose.m_85841_(scale, scale, scale);
                }
                if (fold > 0.001F) {
                    drawPendingFold(effect, partial, pose, buffers, cameraNormal, fade * fold, fold);
                }
                Matrix4f matrix = pose.m_85850_().m_252922_();
                // The glass appears at elapsed 4 and its alpha ramps in by elapsed 8, so elapsed 6
                // gives half. breakLight drops from 1 to 0 between elapsed 20 and 34, which moves
                // a refracting opening from 0.73 down to 0.48 visibility.
                if (elapsed >= 4.0F) {
                    float breakLight = 1.0F - Mth.m_14036_((elapsed - 20.0F) / 14.0F, 0.0F, 1.0F);
                    float visibility = refracting && !impact ? 0.48F + 0.25F * breakLight : 0.92F;
                    GeneratedBlockbenchModels.drawGlass(model, pose, buffers.m_6299_(DarkMagicBuffers.MIRROR_GLASS),
                        elapsed / 20.0F, effect.f_19797_ + partial,
                        visibility * fade * Mth.m_14036_((elapsed - 4.0F) / 4.0F, 0.0F, 1.0F),
                        cameraNormal, effect.darkMirror(), refracting && !impact);
                }
                // The matrix was captured after the rotation and impact scale, so the spark folds
                // share the glass orientation.
                if (impact && elapsed < 20.0F) {
                    drawFold(buffers.m_6299_(DarkMagicBuffers.PORTAL_SPARK), matrix, elapsed,
                        refracting ? fade * 0.38F : fade, effect.darkMirror());
                }
            } finally {
                pose.m_85849_();
            }
            return;
        }
        // Fallback without the asset: glass fill first, then the rim, both built from the
        // direction in the unrotated pose.
        Matrix4f matrix = pose.m_85850_().m_252922_();
        draw(buffers.m_6299_(DarkMagicBuffers.MIRROR_GLASS), matrix, direction, view,
            elapsed, fade, effect.darkMirror(), impact, false);
        draw(buffers.m_6299_(DarkMagicBuffers.PORTAL_SPARK), matrix, direction, view,
            elapsed, fade, effect.darkMirror(), impact, true);
    }

    private static void drawPendingFold(HeroEffectEntity effect, float partial, PoseStack pose,
                                        MultiBufferSource buffers, Vector3fc view,
                                        float opacity, float openness) {
        GeneratedBlockbenchModels.Asset fold = GeneratedBlockbenchModels.asset("mirror_air_fold");
        if (fold == null) return;
        float time = effect.f_19797_ + partial;
        float onset = ease(time / 8.0F);
        // Spread goes from 0.48 to 1.28 as openness rises from 0 to 1. The onset floor of 0.09
        // keeps the shell from collapsing to zero size in its first tick.
        float spread = Mth.m_14179_(openness, 0.48F, 1.28F) * Math.max(0.09F, onset);
        pose.m_85836_();
        try {
            pose.m_85841_(spread, spread, spread * 0.72F);
            GeneratedBlockbenchModels.drawGlass(fold, pose, buffers.m_6299_(DarkMagicBuffers.MIRROR_GLASS),
                time / 20.0F, time, opacity * onset * 0.58F, view, effect.darkMirror(), false);
        } finally {
            pose.m_85849_();
        }
    }

    /**
     * Smoothstep on a value clamped to 0..1. For example, 0.25 gives 0.15625 and 0.5 gives 0.5.
     */
    private static float ease(float value) {
        float t = Mth.m_14036_(value, 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

    /**
     * Two waves start 4 ticks apart and each lives 18 ticks, so wave 0 runs for 0 < time < 18 and
     * wave 1 for 4 < time < 22. The radius grows from 0.18 to 1.69. Alpha peaks at 0.26 × fade
     * halfway through, and each arc is tapered at both ends by sin(πi/19).
     */
    private static void drawFold(VertexConsumer out, Matrix4f pose, float time, float fade, boolean dark) {
        float[] edge = dark ? ROSE : EDGE;
        for (int wave = 0; wave < 2; wave++) {
            float phase = (time - wave * 4.0F) / 18.0F;
            if (phase <= 0.0F || phase >= 1.0F) continue;
            float radius = 0.18F + 1.51F * phase;
            float alpha = fade * Mth.m_14031_(phase * (float) Math.PI) * 0.26F;
            for (int side : new int[]{-1, 1}) {
                Vec3 previous = foldPoint(0.0F, radius, phase, side);
                for (int i = 1; i <= 18; i++) {
                    Vec3 next = foldPoint(i / 18.0F, radius, phase, side);
                    EnergyVfx.ribbon(out, pose, previous, next, new Vec3(side * 0.009D, 0.0D, -0.004D),
                        edge, alpha * Mth.m_14031_((float) Math.PI * i / 19.0F));
                    previous = next;
                }
            }
        }
    }

    /**
     * t runs from 0 to 1 along the arc. y goes from -1.16r to +1.16r, while the bow, largest at t
     * = 0.5, pushes x sideways and z backwards.
     */
    private static Vec3 foldPoint(float t, float radius, float phase, int side) {
        double bow = Math.sin(t * Math.PI);
        double x = side * bow * radius * (0.56D + 0.12D * Math.sin(t * 8.0F + phase * 3.0F));
        return new Vec3(x + 0.17D * Math.sin(t * 6.8D), (t * 2.0F - 1.0F) * radius * 1.16D,
            -0.15D - bow * (0.18D + phase * 0.38D));
    }

    public static void draw(VertexConsumer out, Matrix4f pose, Vec3 direction, Vec3 view,
                            float time, float fade, boolean dark, boolean impact, boolean edges) {
        // The ring opens between time 4 and 19 and is then eased out as 1 - (1 - open)², so open
        // 0.5 gives unfold 0.75.
        float open = Mth.m_14036_((time - 4.0F) / 15.0F, 0.0F, 1.0F);
        if (open <= 0.0F || fade <= 0.002F) return;
        float unfold = 1.0F - (1.0F - open) * (1.0F - open);
        Vec3 normal = direction.m_82541_();
        Vec3 right = new Vec3(0.0D, 1.0D, 0.0D).m_82537_(normal).m_82541_();
        // When the normal is vertical the cross product with up vanishes, so the X axis is used as
        // right instead.
        if (right.m_82556_() < 0.01D) right = new Vec3(1.0D, 0.0D, 0.0D);
        Vec3 up = normal.m_82537_(right).m_82541_();
        double width = (impact ? 0.91D : 1.22D) * unfold;
        double height = (impact ? 0.99D : 1.32D) * unfold;
        float[] color = dark ? CURSED : GLASS;
        // Brightness goes from 0.40 when viewed edge-on up to 0.52 when viewed face-on.
        float reflection = 0.40F + 0.12F * (float) Math.abs(view.m_82526_(normal));
        Vec3 outer = ringPoint(0, width, height, right, up);
        for (int i = 0; i < SIDES; i++) {
            Vec3 next = ringPoint(i + 1, width, height, right, up);
            Vec3 inner = outer.m_82490_(0.87D);
            Vec3 nextInner = next.m_82490_(0.87D);
            if (!edges) {
                quad(out, pose, outer, next, nextInner, inner, color, fade * reflection);
                // The two vertices at the origin turn this quad into a triangle, fanning the faint
                // centre in to the middle.
                quad(out, pose, inner, nextInner, Vec3.f_82478_, Vec3.f_82478_, color, fade * 0.105F);
            } else if (i % 4 != 2) {
                quad(out, pose, outer, next, next.m_82490_(0.982D), outer.m_82490_(0.982D),
                    dark ? ROSE : EDGE, fade * 0.63F);
            }
            outer = next;
        }
    }

    private static Vec3 ringPoint(int index, double width, double height, Vec3 right, Vec3 up) {
        // The index wraps at SIDES, so index 24 returns to angle 0 and closes the ring exactly.
        double angle = index % SIDES * Math.PI * 2.0D / SIDES;
        // A five-lobed ripple of ±3.2% keeps the rim from being a perfect ellipse.
        double shape = 1.0D + 0.032D * Math.cos(angle * 5.0D + 0.4D);
        return right.m_82490_(Math.cos(angle) * width * shape)
            .m_82549_(up.m_82490_(Math.sin(angle) * height * shape));
    }

    private static void quad(VertexConsumer out, Matrix4f pose, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             float[] color, float alpha) {
        vertex(out, pose, a, color, alpha);
        vertex(out, pose, b, color, alpha);
        vertex(out, pose, c, color, alpha);
        vertex(out, pose, d, color, alpha);
    }

    private static void vertex(VertexConsumer out, Matrix4f pose, Vec3 point, float[] color, float alpha) {
        out.m_252986_(pose, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
            .m_85950_(color[0], color[1], color[2], alpha)
            .m_5752_();
    }
}
