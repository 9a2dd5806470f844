/*
 * Draws each mystic construct kind as procedural geometry around the construct's position, which
 * is the pose the stack already holds. The render method reads the formation fade, wraps the
 * buffers for the dark style, then makes the owner's palm, the target's body and the beam end
 * relative to the construct before switching on the kind. Each branch hands these local points to
 * shared vertex writers. Kinds with no dedicated look fall through to the dark veil and crimson
 * ribbons built by mist, and the base renderer runs after every branch.
 */
package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.entity.AstralBodyEntity;
import br.com.calrarex.strange.entity.MysticConstructEntity;
import br.com.calrarex.strange.service.HeroHandPosition;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import qouteall.imm_ptl.core.render.context_management.PortalRendering;

/**
 * The mystic constructs, one look per kind. The construct sits on its target's feet, so the pose
 * is there; the owner's palm and beam ends are made relative to it.
 */
public final class MysticConstructRenderer extends EntityRenderer<MysticConstructEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/orange_stained_glass.png");
    /**
     * Colour of the veil segments in mist, given to ribbon at 45% of formation.
     */
    private static final float[] MIST = {0.10F, 0.0F, 0.03F};
    private static final Vec3 UP = new Vec3(0, 1, 0);

    public MysticConstructRenderer(EntityRendererProvider.Context context) {
        super(context);
        // Zero shadow radius, so the base renderer draws no ground shadow under the construct.
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(MysticConstructEntity construct, float yaw, float partial, PoseStack stack, MultiBufferSource buffers, int light) {
        float formation = construct.getFormation(partial);
        // A construct that has not formed yet, or has fully closed, shows nothing.
        if (formation <= 0.002F) return;
        boolean dark = construct.isDarkMagic();
        // The wrap happens before any layer is fetched, so every branch below draws through the
        // same dark-aware buffer source.
        buffers = DarkMagicBuffers.wrap(buffers, dark);
        Entity owner = construct.getOwner(), target = construct.getTarget();
        // Ticks plus the partial tick give a continuous animation clock, e.g. tick 40 at partial
        // 0.25 is 40.25.
        float time = construct.f_19797_ + partial;
        // Every point below is subtracted from this interpolated position, because the pose stack
        // is already translated to the construct.
        Vec3 origin = construct.m_20318_(partial);
        // With no target the body falls back to 1.8 tall and 0.3 in radius; otherwise the radius
        // is half the target's width, e.g. 0.6 wide gives 0.3.
        double height = target == null ? 1.8 : target.m_20206_(), radius = target == null ? 0.3 : target.m_20205_() * 0.5;
        // Bands and rings turn with the target's yaw, or with the construct's own yaw when no
        // target is present.
        float spin = target == null ? construct.m_146908_() : target.m_146908_();
        Matrix4f pose = stack.m_85850_().m_252922_();
        int kind = construct.getKind();
        switch (kind) {
            case MysticConstructEntity.ELDRITCH_WHIP -> {
                // The whip needs both ends, so without either one the branch draws nothing; the
                // base renderer still runs.
                if (owner == null || target == null) break;
                // The target's feet relative to the construct, raised by half its height so the
                // lash lands mid-body.
                Vec3 end = target.m_20318_(partial).m_82546_(origin).m_82520_(0, height * 0.5, 0);
                // Decoy clones lash a lighter, two-strand whip.
                CompactMysticModels.whip(buffers.m_6299_(DarkMagicBuffers.CONSTRUCT), pose, palm(owner, partial, origin), end,
                        time, construct.m_19879_(), formation, owner instanceof AstralBodyEntity);
            }
            // Bands sit at the local origin, which is the target's feet.
            case MysticConstructEntity.CRIMSON_BANDS -> CompactMysticModels.bands(buffers.m_6299_(DarkMagicBuffers.CONSTRUCT),
                    buffers.m_6299_(DarkMagicBuffers.SHADOW), pose, Vec3.f_82478_, height, radius, time, formation, spin, dark);
            // Both kinds share one ray from the palm to the stored beam end; the laser is drawn
            // thicker, 0.14 against 0.09.
            case MysticConstructEntity.BOLTS_OF_BALTHAKK, MysticConstructEntity.BALTHAKK_LASER -> {
                if (owner == null) break;
                EnergyVfx.ray(buffers.m_6299_(DarkMagicBuffers.CONSTRUCT), pose, palm(owner, partial, origin),
                        construct.getBeamEnd().m_82546_(origin), kind == MysticConstructEntity.BALTHAKK_LASER ? 0.14F : 0.09F,
                        EnergyVfx.EMBER, EnergyVfx.IVORY, formation);
            }
            case MysticConstructEntity.DARKHOLD_TELEKINESIS -> CompactMysticModels.restraintRings(buffers.m_6299_(DarkMagicBuffers.RESTRAINT),
                    pose, Vec3.f_82478_, height, radius, time, formation, spin, true);
            // The snare is centred at mid-body, padded 0.25 past the body radius, with half the
            // height as its extent.
            case MysticConstructEntity.MYSTIC_TELEKINESIS -> CompactMysticModels.snare(buffers.m_6299_(DarkMagicBuffers.SCULPTED),
                    pose, new Vec3(0, height * 0.5, 0), radius + 0.25, height * 0.5, time, formation);
            case MysticConstructEntity.DARKHOLD_REALITY_RUPTURE, MysticConstructEntity.DARKHOLD_VOID_DEVOUR -> {
                // This call takes the whole pose stack rather than the matrix, so it can push its
                // own transforms.
                SpellAftermath.forbidden(stack, buffers, new Vec3(0, height * 0.5, 0), time, formation, kind);
                // The mist here is wider than the default, padded 0.8 instead of 0.35.
                mist(buffers, pose, height, radius + 0.8, time, formation);
            }
            // Souls, chaos hex, dreamwalk and the abyssal lance: dark mist wound with crimson.
            default -> mist(buffers, pose, height, radius + 0.35, time, formation);
        }
        super.m_7392_(construct, yaw, partial, stack, buffers, light);
    }

    /** A dark veil around the body with crimson ribbons orbiting through it. */
    private static void mist(MultiBufferSource buffers, Matrix4f pose, double height, double radius,
                             float time, float formation) {
        // First pass: 12 veil segments of π/6 each close a full ring, and the ring drifts 0.02 rad
        // per tick.
        VertexConsumer shadow = buffers.m_6299_(DarkMagicBuffers.SHADOW);
        for (int i = 0; i < 12; i++) {
            double a = i * Math.PI / 6 + time * 0.02, b = a + Math.PI / 6;
            Vec3 p = around(a, radius, 0), q = around(b, radius, 0);
            EnergyVfx.ribbon(shadow, pose, p.m_82520_(0, height * 0.5, 0), q.m_82520_(0, height * 0.5, 0),
                    UP.m_82490_(height * 0.5), MIST, formation * 0.45F);
        }
        VertexConsumer glow = buffers.m_6299_(DarkMagicBuffers.CONSTRUCT);
        // Second pass: three ribbons 2.094395 rad (a third of a turn) apart, each a 16-segment
        // spiral making one full turn while it climbs from 15% to 85% of the height.
        for (int ribbon = 0; ribbon < 3; ribbon++) {
            Vec3 previous = null;
            for (int s = 0; s <= 16; s++) {
                double u = s / 16.0, angle = ribbon * 2.094395 + u * Math.PI * 2 - time * 0.06;
                // The radius wobbles between 0.6 and 1.0 of radius, since the sine term spans ±0.2
                // around 0.8.
                Vec3 point = around(angle, radius * (0.8 + 0.2 * SpellTrig.sin(u * 9 + time * 0.1)), height * (0.15 + 0.7 * u));
                // The first of the 17 points only seeds previous, so each ribbon has 16 segments.
                if (previous != null) EnergyVfx.ribbon(glow, pose, previous, point, UP.m_82490_(0.02), EnergyVfx.CRIMSON, formation * 0.8F);
                previous = point;
            }
        }
    }

    /**
     * A point on a horizontal circle at height y, using the table trig so that equal angles land
     * on identical points.
     */
    private static Vec3 around(double angle, double radius, double y) {
        return new Vec3(SpellTrig.cos(angle) * radius, y, SpellTrig.sin(angle) * radius);
    }

    /** The owner's casting palm, relative to the construct. */
    private static Vec3 palm(Entity owner, float partial, Vec3 origin) {
        Minecraft mc = Minecraft.m_91087_();
        // The first-person palm is used only for the local player with a first-person camera, and
        // not while a portal view is being drawn.
        boolean firstPerson = owner == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_() && !PortalRendering.isRendering();
        // The world-space palm is turned into construct-local space.
        return HeroHandPosition.palm(owner, partial, firstPerson, false).m_82546_(origin);
    }

    @Override
    public ResourceLocation m_5478_(MysticConstructEntity entity) {
        return TEXTURE;
    }
}
