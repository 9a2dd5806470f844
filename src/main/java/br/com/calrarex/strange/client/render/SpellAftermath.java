/*
 * Draws short-lived spell aftermath marks: hero maps each HeroEffectEntity kind, and forbidden
 * each construct kind, to one of two shapes with a colour and a detail count. front draws a ground
 * ring or forward arc that expands over 22 ticks, with translucent walls in the SHADOW buffer plus
 * ribbons and rays in PORTAL_SPARK. crest draws spiralling ribbon arms that rise and spread over
 * 17 ticks. Every point is an offset added to the current pose matrix, so origins passed in are
 * relative to it. Segment counts drop whenever reduced() holds.
 */
package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.entity.HeroEffectEntity;
import br.com.calrarex.strange.entity.MysticConstructEntity;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.ParticleStatus;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import qouteall.imm_ptl.core.render.context_management.PortalRendering;

/**
 * Short-lived aftermath marks of spells: an expanding ground front (a full
 * ring or a forward arc) or a crest of rising ribbons, tinted per spell kind.
 * Detail is reduced while rendering through portals or with reduced particles.
 */
final class SpellAftermath {

    /**
     * Scaled to a tiny vertical width for the thin white core ribbon that front lays over each
     * segment.
     */
    private static final Vec3 UP = new Vec3(0, 1, 0);

    /**
     * RGB triples in 0..1, read by index in vertex and handed to EnergyVfx; WHITE is the shared
     * highlight for cores and ray tips.
     */
    private static final float[] FIRE = {1.00f, 0.33f, 0.08f}, GOLD = {1.00f, 0.70f, 0.22f};
    private static final float[] BLUE = {0.28f, 0.68f, 1.00f}, JADE = {0.17f, 0.93f, 0.62f};
    private static final float[] ICE = {0.42f, 0.78f, 1.00f}, CHI = {0.86f, 1.00f, 0.28f};
    private static final float[] RUBY = {1.00f, 0.09f, 0.30f}, VIOLET = {0.74f, 0.31f, 1.00f};
    private static final float[] PINK = {0.99f, 0.30f, 0.67f}, MINT = {0.46f, 1.00f, 0.40f};
    private static final float[] WHITE = {1.00f, 0.92f, 0.83f};

    private SpellAftermath() {
    }

    /**
     * Age is the entity's tick count plus partial ticks. Nothing is drawn past age 27 whatever
     * each shape's own window allows, so a delayed front such as WANDA_RUPTURE, shifted by 12, is
     * only ever seen up to its own age 15.
     */
    static void hero(HeroEffectEntity effect, float partial, PoseStack poseStack, MultiBufferSource buffers, float opacity) {
        float age = effect.f_19797_ + partial;
        Vec3 origin = effect.m_20318_(partial);
        Entity owner = effect.getOwnerEntity();
        if (owner == null || age > 27f) {
            return;
        }
        // The end point and the target's interpolated position are taken relative to the effect's
        // interpolated origin, so they can be passed straight on as offsets.
        Vec3 end = effect.getEnd().m_82546_(origin);
        // Owner's look direction with its vertical part zeroed, then normalized, so a kick or wave
        // arc lies flat on the ground.
        Vec3 facing = owner.m_20154_().m_82542_(1, 0, 1).m_82541_();
        // Without a target entity, the end point stands in as the centre.
        Vec3 targetCentre = effect.getTargetEntity() == null
                ? end : effect.getTargetEntity().m_20318_(partial).m_82546_(origin);

        switch (effect.getKind()) {
            case HeroEffectEntity.IKARIS_BURST, HeroEffectEntity.IKARIS_IMPACT -> front(poseStack, buffers, Vec3.f_82478_, Vec3.f_82478_, 5.0f, 0.90f, age, opacity, BLUE, 5);
            case HeroEffectEntity.IKARIS_STASIS -> crest(poseStack, buffers, targetCentre.m_82520_(0, 0.80, 0), age, opacity, BLUE, 6);
            case HeroEffectEntity.IKARIS_SENSE, HeroEffectEntity.IKARIS_OVERDRIVE, HeroEffectEntity.IKARIS_RECONSTRUCTION -> crest(poseStack, buffers, new Vec3(0, 1.0, 0), age, opacity, BLUE, 5);
            case HeroEffectEntity.WARLOCK_SHIELD, HeroEffectEntity.WARLOCK_COCOON -> crest(poseStack, buffers, new Vec3(0, 1.0, 0), age, opacity, GOLD, 7);
            // Passing 17 - age runs the front backwards: at age 0 its progress is 17/22, near full
            // radius, and as age rises to 17 it contracts toward radius 0.16.
            case HeroEffectEntity.WARLOCK_GRAVITY -> front(poseStack, buffers, Vec3.f_82478_, Vec3.f_82478_, 4.5f, 0.80f, 17f - age, opacity, GOLD, 6);
            case HeroEffectEntity.WARLOCK_TELEPORT -> {
                crest(poseStack, buffers, end.m_82520_(0, 1.0, 0), age, opacity, GOLD, 6);
                crest(poseStack, buffers, new Vec3(0, 1.0, 0), age, opacity * 0.65f, GOLD, 5);
            }
            case HeroEffectEntity.LOKI_GRIP -> crest(poseStack, buffers, targetCentre.m_82520_(0, 0.80, 0), age, opacity, JADE, 4);
            // The arc is centred on the horizontal direction toward the end point.
            case HeroEffectEntity.LOKI_FROST -> front(poseStack, buffers, Vec3.f_82478_, end.m_82542_(1, 0, 1).m_82541_(), 5.5f, 1.4f, age, opacity, ICE, 6);
            case HeroEffectEntity.LOKI_STEP, HeroEffectEntity.LOKI_SWAP -> crest(poseStack, buffers, end.m_82520_(0, 1.0, 0), age, opacity, JADE, 5);
            case HeroEffectEntity.IRON_FIST_FOCUS, HeroEffectEntity.IRON_FIST_HEAL, HeroEffectEntity.IRON_FIST_CHARGE -> crest(poseStack, buffers, new Vec3(0, 0.90, 0), age, opacity, CHI, 4);
            // Arc along the owner's horizontal facing.
            case HeroEffectEntity.IRON_FIST_KICK, HeroEffectEntity.IRON_FIST_WAVE -> front(poseStack, buffers, Vec3.f_82478_, facing, 4.5f, 0.85f, age, opacity, CHI, 5);
            case HeroEffectEntity.JEAN_PSYCHIC_SHOCK -> crest(poseStack, buffers, targetCentre.m_82520_(0, 1.0, 0), age, opacity, PINK, 5);
            case HeroEffectEntity.ROGUE_CONTACT -> crest(poseStack, buffers, targetCentre.m_82520_(0, 1.0, 0), age, opacity, MINT, 4);
            case HeroEffectEntity.VENOM_IMPACT, HeroEffectEntity.VENOM_MEGA -> front(poseStack, buffers, Vec3.f_82478_, Vec3.f_82478_, 5.0f, 0.78f, age, opacity, FIRE, 5);
            case HeroEffectEntity.EVOLVED_IMPACT, HeroEffectEntity.VENOM_FLUX, HeroEffectEntity.VENOM_LIFT -> front(poseStack, buffers, Vec3.f_82478_, Vec3.f_82478_, 4.5f, 0.85f, age, opacity, BLUE, 5);
            case HeroEffectEntity.PANTHER_CLAWS, HeroEffectEntity.PANTHER_POUNCE -> crest(poseStack, buffers, targetCentre.m_82520_(0, 0.9, 0), age, opacity, VIOLET, 3);
            case HeroEffectEntity.PANTHER_KINETIC -> front(poseStack, buffers, Vec3.f_82478_, Vec3.f_82478_, 5.0f, 0.65f, age, opacity, VIOLET, 6);
            // The crest starts 3 ticks after the effect.
            case HeroEffectEntity.WANDA_BOLT -> crest(poseStack, buffers, targetCentre.m_82520_(0, 0.55, 0), age - 3f, opacity, RUBY, 5);
            case HeroEffectEntity.WANDA_ASCENT -> front(poseStack, buffers, Vec3.f_82478_, Vec3.f_82478_, 2.0f, 0.80f, age, opacity, RUBY, 3);
            case HeroEffectEntity.WANDA_WAVE -> front(poseStack, buffers, Vec3.f_82478_, Vec3.f_82478_, 5.0f, 0.65f, age, opacity, RUBY, 6);
            // Delayed ring centred on the target.
            case HeroEffectEntity.WANDA_RUPTURE -> front(poseStack, buffers, targetCentre, Vec3.f_82478_, 3.25f, 1.7f, age - 12f, opacity, RUBY, 4);
            case HeroEffectEntity.WANDA_GROUND_WARD -> crest(poseStack, buffers, new Vec3(0, 0.4, 0), age, opacity, RUBY, 6);
            // The ground wave starts 10 ticks in.
            case HeroEffectEntity.WANDA_GROUND_WAVE -> front(poseStack, buffers, Vec3.f_82478_, Vec3.f_82478_, 4.25f, 0.78f, age - 10f, opacity, RUBY, 6);
            default -> {
            }
        }
    }

    /** Aftermath mark of a forbidden burst. */
    static void forbidden(PoseStack poseStack, MultiBufferSource buffers, Vec3 position, float age, float opacity, int kind) {
        switch (kind) {
            // These two kinds draw a ground ring sitting 0.55 below the given position; every
            // other kind gets a crest at the position itself.
            case MysticConstructEntity.DARKHOLD_REALITY_RUPTURE, MysticConstructEntity.DARKHOLD_VOID_DEVOUR -> front(poseStack, buffers, position.m_82520_(0, -0.55, 0), Vec3.f_82478_, 2.8f, 1.2f, age, opacity, RUBY, 5);
            default -> crest(poseStack, buffers, position, age, opacity, RUBY, 6);
        }
    }

    private static void front(PoseStack poseStack, MultiBufferSource buffers, Vec3 origin, Vec3 forward, float radius, float height,
                              float age, float opacity, float[] color, int fissures) {
        // Visible only for ages 0 up to but not including 22; near-zero opacity is skipped rather
        // than drawn invisibly.
        if (age < 0f || age >= 22f || opacity <= 0.01f) {
            return;
        }
        float progress = age / 22f;
        // Cubic ease-out: at progress 0.5 eased is 0.875, so a radius-5 front has ringRadius 0.16
        // + 4.84 * 0.875 ≈ 4.40.
        float eased = 1f - (1f - progress) * (1f - progress) * (1f - progress);
        // Alpha reaches full after about 1.43 ticks (age * 0.7 = 1), then decays with the square
        // of the remaining life.
        float alpha = Math.min(1f, age * 0.7f) * (1f - progress) * (1f - progress) * opacity;
        double ringRadius = 0.16 + (radius - 0.16) * eased;
        // A non-zero forward direction turns the ring into an arc around it.
        boolean oriented = forward.m_82556_() > 0.5;
        // atan2(z, x) matches at(), which puts cosine on x and sine on z, so the 1.84-radian arc
        // is centred on forward.
        double direction = oriented ? Math.atan2(forward.f_82481_, forward.f_82479_) : 0;
        double span = oriented ? 1.84 : Math.PI * 2;
        double start = oriented ? direction - span * 0.5 : 0;
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        boolean reduced = reduced();
        int steps = reduced ? 12 : 24;

        // First pass: vertical wall quads standing on the ring at height 0.075.
        VertexConsumer slab = buffers.m_6299_(DarkMagicBuffers.SHADOW);
        for (int i = 0; i < steps; i++) {
            double a0 = start + span * i / steps, a1 = start + span * (i + 1) / steps;
            // Lift peaks at mid-life through sin(progress·π) and varies around the ring with
            // fissures; height 0.9 at progress 0.5 gives 0.468 times a factor between 0.36 and
            // 1.0.
            double lift = height * (0.08 + 0.44 * Math.sin(progress * Math.PI))
                    * (0.68 + 0.32 * Math.sin(a0 * fissures + 0.9));
            Vec3 b0 = at(origin, a0, ringRadius, 0.075), b1 = at(origin, a1, ringRadius, 0.075);
            // Bottom edge takes alpha * 0.32 and the top edge 0, so each wall fades upward.
            quad(slab, matrix, b0, b1, b1.m_82520_(0, lift, 0), b0.m_82520_(0, lift, 0), color, alpha * 0.32f, 0f);
        }

        VertexConsumer lines = buffers.m_6299_(DarkMagicBuffers.PORTAL_SPARK);
        for (int i = 0; i < steps; i++) {
            double a0 = start + span * i / steps, a1 = start + span * (i + 1) / steps;
            Vec3 p0 = at(origin, a0, ringRadius, 0.10), p1 = at(origin, a1, ringRadius, 0.10);
            // Brightness pulse between 0.46 and 1.0 that travels around the ring as age grows.
            double phase = 0.73 + 0.27 * Math.sin(a0 * fissures - age * 0.35);
            EnergyVfx.ribbon(lines, matrix, p0, p1, new Vec3(Math.cos(a0) * 0.035, 0, Math.sin(a0) * 0.035), color, alpha);
            EnergyVfx.ribbon(lines, matrix, p0, p1, UP.m_82490_(0.004), WHITE, (float) (alpha * phase * 0.84));
            // Every fourth segment also throws a ray to a point just inside the ring, whose height
            // shrinks as the front ages.
            if (i % 4 == 0) {
                Vec3 fin = at(origin, a0 + 0.025, ringRadius - 0.13,
                        0.17 + height * (1f - progress) * 0.52);
                EnergyVfx.ray(lines, matrix, p0, fin, 0.006f, color, WHITE, alpha * 0.71f);
            }
        }
    }

    private static void crest(PoseStack poseStack, MultiBufferSource buffers, Vec3 origin,
                              float age, float opacity, float[] color, int arms) {
        // Window is ages 0 through 17 inclusive, unlike front's exclusive end.
        if (age < 0f || age > 17f || opacity <= 0.01f) {
            return;
        }
        float progress = age / 17f;
        // Fades in over the first 3 ticks, then fades out linearly to zero at age 17.
        float alpha = Math.min(1f, age / 3f) * (1f - progress) * opacity;
        // Spread radius eases from 0.17 at birth to 1.35 at the end.
        double gather = 0.17 + 1.18 * (1f - (1f - progress) * (1f - progress));
        Matrix4f matrix = poseStack.m_85850_().m_252922_();
        VertexConsumer buffer = buffers.m_6299_(DarkMagicBuffers.PORTAL_SPARK);
        int steps = reduced() ? 3 : 5;

        for (int i = 0; i < arms; i++) {
            // Golden-angle spacing between arms.
            double rotation = i * 2.399963 + progress * 0.86;
            // The progress term slowly spins all arms together over the crest's life.
            Vec3 previous = at(origin, rotation, gather * 0.65, -0.24 + progress * 0.17);
            for (int s = 1; s <= steps; s++) {
                double t = (double) s / steps;
                // Each step curls the arm by up to 0.38 radians, pushes it out from 0.65 to 1.09
                // of gather and raises it; i % 3 gives neighbouring arms different heights.
                Vec3 next = at(origin, rotation + 0.38 * t * t, gather * (0.65 + 0.44 * t),
                        -0.24 + progress * 0.17 + t * (0.55 + 0.14 * (i % 3) + 0.24 * progress));
                // Width tapers at both ends: about 0.47 of full at t near 0 and about 0.19 at t =
                // 1.
                double width = 0.018 * Math.sin(Math.PI * (0.08 + t * 0.86));
                Vec3 side = new Vec3(Math.cos(rotation) * width, 0, Math.sin(rotation) * width);
                EnergyVfx.ribbon(buffer, matrix, previous, next, side, color, alpha * 0.82f);
                // The narrower white core fades from 0.83 of alpha at the base toward 0.32 at the
                // tip.
                EnergyVfx.ribbon(buffer, matrix, previous, next, side.m_82490_(0.25), WHITE, alpha * (float) (0.83 - 0.51 * t));
                previous = next;
            }
        }
    }

    /**
     * Angle 0 points along +x and increases toward +z; y is a plain vertical offset.
     */
    private static Vec3 at(Vec3 origin, double angle, double radius, double y) {
        return origin.m_82520_(Math.cos(angle) * radius, y, Math.sin(angle) * radius);
    }

    /**
     * True while drawing through a portal view or when the particle setting is anything other than
     * ALL.
     */
    private static boolean reduced() {
        return PortalRendering.isRendering()
                || Minecraft.m_91087_().f_91066_.m_231929_().m_231551_() != ParticleStatus.ALL;
    }

    /**
     * The first two corners take alpha aa and the last two ab, giving a gradient across the quad.
     */
    private static void quad(VertexConsumer buffer, Matrix4f matrix, Vec3 a, Vec3 b, Vec3 c, Vec3 d,
                             float[] color, float aa, float ab) {
        vertex(buffer, matrix, a, color, aa);
        vertex(buffer, matrix, b, color, aa);
        vertex(buffer, matrix, c, color, ab);
        vertex(buffer, matrix, d, color, ab);
    }

    private static void vertex(VertexConsumer buffer, Matrix4f matrix, Vec3 point, float[] color, float alpha) {
        // Alpha is clamped to 0..1 because opacity multipliers can push it outside that range.
        buffer.m_252986_(matrix, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(color[0], color[1], color[2], Mth.m_14036_(alpha, 0f, 1f)).m_5752_();
    }
}
