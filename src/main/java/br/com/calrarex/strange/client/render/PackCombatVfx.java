/*
 * Draws the electric and claw effects for hero effect kinds 60-73 into one faded spark layer.
 * render derives everything from the owner: the palm and the body, plus an end point that is the
 * target's mid-body or the stored end. All of these are made relative to the effect's position,
 * then a colour is picked and the code switches on the kind. Most shapes are jagged bolts built by
 * bolt, whose kinks come from noise seeded by a flicker value. That seed changes every two ticks
 * and differs per entity, so bolts crackle without any per-frame randomness.
 */
package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.entity.HeroEffectEntity;
import br.com.calrarex.strange.service.HeroHandPosition;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import qouteall.imm_ptl.core.render.context_management.PortalRendering;

/**
 * The venom strikes (60-69) and the panther's claws (70-73): jagged electric arcs in gold, or
 * blue for the evolved strikes, and violet slashes for the panther. Every position is relative to
 * the effect, whose pose the renderer has set.
 */
final class PackCombatVfx {
    /**
     * Gold for venom, blue for the evolved kinds and violet for the panther; each is an RGB triple
     * passed to the EnergyVfx writers.
     */
    private static final float[] VENOM = {1.0F, .72F, .36F}, EVOLVED = {.28F, .68F, 1.0F}, PANTHER = {.74F, .31F, 1.0F};
    /**
     * Core colour given to every ray as its hot centre.
     */
    private static final float[] HOT = {1.0F, .96F, .82F};
    private static final Vec3 UP = new Vec3(0, 1, 0);

    private PackCombatVfx() {}

    static void render(HeroEffectEntity effect, float partial, PoseStack stack, MultiBufferSource buffers, float fade) {
        Entity owner = effect.getOwnerEntity();
        // The palm and body come from the owner, so without an owner nothing is drawn.
        if (owner == null) return;
        int kind = effect.getKind();
        float age = effect.f_19797_ + partial;
        // Each kind grows in over its first 6 ticks.
        float grow = Mth.m_14036_(age / 6.0F, 0.0F, 1.0F);
        Vec3 origin = effect.m_20318_(partial);
        Entity target = effect.getTargetEntity();
        // When a target exists, the end tracks its interpolated mid-body; otherwise the stored end
        // point is used, and both are relative to the effect.
        Vec3 end = target == null ? effect.getEnd().m_82546_(origin)
                : target.m_20318_(partial).m_82546_(origin).m_82520_(0, target.m_20206_() * 0.5, 0);
        // Same first-person test as the mystic constructs: the local player, a first-person
        // camera, and no portal view being drawn.
        boolean firstPerson = owner == Minecraft.m_91087_().f_91074_ && Minecraft.m_91087_().f_91066_.m_92176_().m_90612_()
                && !PortalRendering.isRendering();
        Vec3 palm = HeroHandPosition.palm(owner, partial, firstPerson, false).m_82546_(origin);
        Vec3 body = owner.m_20318_(partial).m_82546_(origin);
        // Kinds of 70 and above are always panther violet, the listed evolved and flux kinds are
        // blue, and all other kinds are venom gold.
        float[] color = kind >= 70 ? PANTHER : kind == HeroEffectEntity.EVOLVED_ARC || kind == HeroEffectEntity.EVOLVED_IMPACT || kind == HeroEffectEntity.EVOLVED_TRAIL
                || kind == HeroEffectEntity.VENOM_FLUX || kind == HeroEffectEntity.VENOM_LIFT ? EVOLVED : VENOM;
        // SpellFade scales every vertex's alpha by fade, so the whole effect dims as one.
        VertexConsumer out = new SpellFade(buffers.m_6299_(DarkMagicBuffers.PORTAL_SPARK), fade);
        Matrix4f m = stack.m_85850_().m_252922_();
        // Bolts change shape every two ticks, which reads as crackling.
        int flicker = (int) (age / 2.0F) * 31 + effect.m_19879_();
        switch (kind) {
            case 60 -> {
                EnergyVfx.palmProngs(out, m, palm, owner.m_20252_(partial), .16F, color, HOT, grow);
                // Three bolts run to points 0.35 out from the palm, spaced 2.1 rad apart and
                // circling at 0.3 rad per tick.
                for (int i = 0; i < 3; i++) bolt(out, m, palm, palm.m_82549_(around(i * 2.1 + age * .3, .35)), flicker + i, color, grow * .8F);
            }
            case 61, 62 -> {
                // Seeds 7 apart keep the strands from overlapping; the evolved arc draws three
                // strands, the other kind two.
                for (int i = 0; i < (kind == HeroEffectEntity.EVOLVED_ARC ? 3 : 2); i++) bolt(out, m, palm, end, flicker + i * 7, color, grow);
            }
            case 63, 64, 69 -> {
                // The ground ring expands with grow to 4.5 (mega) or 3.0, while its alpha falls
                // from 1 to 0.5.
                float radius = (kind == HeroEffectEntity.VENOM_MEGA ? 4.5F : 3.0F) * grow;
                EnergyVfx.ring(out, m, new Vec3(0, .08, 0), UP, radius, .05F, color, 1.0F - grow * .5F);
                for (int i = 0; i < (kind == HeroEffectEntity.VENOM_MEGA ? 10 : 6); i++) {
                    // Steps of 2.399963 rad, the golden angle, spread the feet around the ring
                    // without lining up; each foot bolt rises 3.2 or 1.6.
                    Vec3 foot = around(i * 2.399963, radius).m_82520_(0, .05, 0);
                    bolt(out, m, foot, foot.m_82520_(0, kind == HeroEffectEntity.VENOM_MEGA ? 3.2 : 1.6, 0), flicker + i, color, 1.0F - grow * .4F);
                }
            }
            case 65, 66, 71 -> {
                for (int i = 0; i < 4; i++) {
                    // Four points around the owner's body, stacked from 0.2 upward in 0.42 steps
                    // and circling at 0.2 rad per tick.
                    Vec3 a = body.m_82549_(around(i * 1.7 + age * .2, .45)).m_82520_(0, .2 + i * .42, 0);
                    // The pounce trails a ribbon backward along three times the owner's movement
                    // vector instead of drawing a bolt.
                    if (kind == HeroEffectEntity.PANTHER_POUNCE) EnergyVfx.ribbon(out, m, a, a.m_82549_(owner.m_20184_().m_82490_(-3.0)), UP.m_82490_(.03), color, grow * .7F);
                    else bolt(out, m, a, a.m_82549_(around(i * 2.9 - age * .4, .5)), flicker + i, color, grow);
                }
            }
            case 67 -> {
                for (int i = 0; i < 8; i++) {
                    // Eight bolts link an inner scatter (radii 1.0, 2.2, 3.4 at height 0.3) to an
                    // outer one (radii 1.5, 2.9 at height 0.9).
                    Vec3 a = around(i * 2.399963 + age * .05, 1.0 + i % 3 * 1.2).m_82520_(0, .3, 0);
                    bolt(out, m, a, around(i * 2.399963 + 2.4, 1.5 + i % 2 * 1.4).m_82520_(0, .9, 0), flicker + i, color, grow);
                }
            }
            case 68 -> {
                // Four bolts rise from points at quarter turns 0.9 around the end, dropped to the
                // effect's own height by removing end.y, and converge on the end.
                for (int i = 0; i < 4; i++) bolt(out, m, end.m_82549_(around(i * Math.PI / 2, .9)).m_82520_(0, -end.f_82480_, 0), end, flicker + i, color, grow);
                EnergyVfx.ring(out, m, end, UP, .7F, .03F, color, grow);
            }
            case 70, 73 -> {
                Vec3 toward = end.m_82546_(palm);
                // When the palm and end coincide there is no direction to slash across, so nothing
                // is drawn.
                if (toward.m_82556_() < 1.0E-4) break;
                Vec3 side = EnergyVfx.side(toward.m_82541_());
                if (kind == HeroEffectEntity.PANTHER_HUNT) EnergyVfx.cornerLock(out, m, end, toward.m_82548_(), .45F, .6F, color, HOT, grow);
                else for (int claw = -1; claw <= 1; claw++) {
                    // Three parallel slashes that sweep across the target as the effect ages.
                    Vec3 at = end.m_82549_(side.m_82490_(claw * .16)).m_82520_(0, .5 - grow, 0);
                    EnergyVfx.ray(out, m, at.m_82520_(0, .45, 0), at.m_82520_(0, -.45, 0), .02F, color, HOT, 1.0F - grow * .5F);
                }
            }
            case 72 -> {
                for (int wave = 0; wave < 2; wave++) {
                    // The second wave starts 4 ticks after the first, and each wave reaches full
                    // spread 14 ticks after it starts.
                    float spread = Mth.m_14036_((age - wave * 4.0F) / 14.0F, 0.0F, 1.0F);
                    // The ring radius grows from 0.3 to 4.8 while its alpha fades to zero.
                    if (spread > 0.0F) EnergyVfx.ring(out, m, new Vec3(0, .1 + wave * .3, 0), UP, .3F + spread * 4.5F, .08F, color, 1.0F - spread);
                }
            }
            // Kinds outside 60-73 draw nothing.
            default -> {
            }
        }
    }

    /**
     * A horizontal offset at height 0; later callers add any lift.
     */
    private static Vec3 around(double angle, double radius) {
        return new Vec3(Math.cos(angle) * radius, 0, Math.sin(angle) * radius);
    }

    /** A jagged bolt of six segments whose kinks are hashed from the seed. */
    private static void bolt(VertexConsumer out, Matrix4f m, Vec3 from, Vec3 to, int seed, float[] color, float alpha) {
        Vec3 axis = to.m_82546_(from);
        double length = axis.m_82553_();
        // A bolt shorter than 0.001 is skipped, because normalising its axis would divide by
        // almost zero.
        if (length < 1.0E-3) return;
        // u is the normalised cross product of the axis and s, so kinks can stray in two
        // directions across the bolt.
        Vec3 s = EnergyVfx.side(axis.m_82490_(1.0 / length)), u = axis.m_82537_(s).m_82541_();
        Vec3 previous = from;
        for (int i = 1; i <= 6; i++) {
            // The ends stay put; the kinks between them stray up to 9% of the length.
            double kink = i == 6 ? 0.0 : length * .09;
            Vec3 next = from.m_82549_(axis.m_82490_(i / 6.0)).m_82549_(s.m_82490_(kink * noise(seed, i)))
                    .m_82549_(u.m_82490_(kink * noise(seed, i + 17)));
            EnergyVfx.ray(out, m, previous, next, .012F, color, HOT, alpha);
            previous = next;
        }
    }

    /** -1..1 from a seed and an index. */
    private static double noise(int seed, int index) {
        // Integer multiplication overflows and wraps here, which mixes the bits.
        int x = (seed * 0x2C1B3C6D + index) * 0x45D9F3B;
        x = (x ^ (x >>> 16)) * 0x45D9F3B;
        // The low 16 bits span 0..65535; dividing by 32767.5 and subtracting 1 maps them to −1..1,
        // with both ends reached.
        return (x & 0xFFFF) / 32767.5 - 1.0;
    }
}
