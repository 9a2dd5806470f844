/*
 * Keeps a spring simulation per wearer for three cloak segments, plus a side sway and a flight
 * blend. It advances at most once per game tick and is sampled every frame. sample finds or
 * creates the wearer's State in a weak map. It gathers movement deltas, yaw and flags, and may
 * cast a ray behind the wearer to find wall room, then passes these to State.advance. State.sample
 * pairs each previous-tick value with its current one and blends them by the frame's partial tick
 * into a GeneratedMotion, whose pitch method maps bone names to segments.
 */
package br.com.calrarex.strange.client.model;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import qouteall.imm_ptl.core.render.context_management.PortalRendering;

/** Smooth per-tick inertia of analytic cloth. */
public final class CloakMotion {
    /**
     * Weak keys drop a wearer's State once the entity is otherwise unreachable.
     */
    private static final Map<LivingEntity, State> WEARERS = new WeakHashMap<>();

    private CloakMotion() {}

    /** Current-frame generated motion for one wearer. */
    public static GeneratedMotion sample(LivingEntity wearer, float partial) {
        State state = WEARERS.computeIfAbsent(wearer, w -> new State());
        // Advancing is skipped while PortalRendering.isRendering() is true and while this wearer's
        // tick counter is unchanged, so repeated frames within one tick only re-sample.
        if (!PortalRendering.isRendering() && state.tick != wearer.f_19797_) {
            boolean close = wearer.m_20238_(Minecraft.m_91087_().f_91063_.m_109153_().m_90583_()) < 1024.0D;
            double dx = wearer.m_20185_() - wearer.f_19854_;
            double dy = wearer.m_20186_() - wearer.f_19855_;
            double dz = wearer.m_20189_() - wearer.f_19856_;
            float yaw = wearer.f_20883_;
            boolean flying = wearer.m_21255_() || wearer instanceof Player player && player.m_150110_().f_35935_;
            // 1.25 is the most room a cloak gets, and distant wearers keep it: they skip the ray
            // cast and pass quality as false.
            float wallSpace = 1.25F;
            if (close) {
                Vec3 back = Vec3.m_82498_(0.0F, yaw).m_82490_(-1.65D);
                Vec3 from = wearer.m_20182_().m_82520_(0.0D, wearer.m_20206_() * 0.68D, 0.0D);
                BlockHitResult wall = wearer.m_9236_().m_45547_(new ClipContext(from, from.m_82549_(back), ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, wearer));
                if (wall.m_6662_() == HitResult.Type.BLOCK) {
                    // Room shrinks with the hit distance: a hit 1.0 from the start gives (1.0 -
                    // 0.30) * 0.81 = 0.567 before the 0..1.25 bounds are applied.
                    wallSpace = Mth.m_14036_((float) (wall.m_82450_().m_82554_(from) - 0.30D) * 0.81F, 0.0F, 1.25F);
                }
            }
            state.advance(wearer.f_19797_, yaw, dx, dy, dz, wearer.m_20096_(), wearer.m_20142_(),
                    flying, wearer.m_6069_(), wearer.m_20070_(), wearer.f_20916_ >= wearer.f_20917_ - 1 && wearer.f_20916_ > 0, wallSpace, close);
        }
        return state.sample(partial);
    }

    /**
     * Per-frame output: three segment pitches, a side sway angle and a flight blend weight.
     */
    public record GeneratedMotion(float shoulder, float waist, float hem, float sway, float flight) {
        /**
         * Bones are matched by prefix: "upper" gets shoulder, "lower" gets waist, and any other
         * name, including "hem", gets hem.
         */
        public float pitch(String bone) {
            if (bone.startsWith("upper")) return shoulder;
            if (bone.startsWith("lower")) return waist;
            return hem;
        }
    }

    public static final class State {
        /**
         * Spring strength per segment, stiffest at the shoulder; indices 0..2 line up with bend,
         * last and velocity.
         */
        private static final float[] STIFFNESS = {0.30F, 0.21F, 0.15F};
        private final float[] bend = new float[3];
        private final float[] last = new float[3];
        private final float[] velocity = new float[3];
        /**
         * MIN_VALUE marks a State that was never advanced, so its first advance snaps.
         */
        private int tick = Integer.MIN_VALUE;
        private float yaw, sway, previousSway, flight, previousFlight, wave;
        private boolean grounded, flying, hurt;

        public void advance(int tick, float yaw, double dx, double dy, double dz, boolean grounded,
                            boolean sprinting, boolean flying, boolean swimming, boolean wet, boolean hurt,
                            float wallSpace, boolean quality) {
            if (this.tick == tick) return;
            // A snap resets the springs instead of integrating them. It happens on the first call,
            // after a gap of more than two ticks, or after a move longer than 3 in one tick
            // (squared length over 9). The first test short-circuits, so tick - MIN_VALUE is never
            // evaluated.
            boolean snap = this.tick == Integer.MIN_VALUE || tick - this.tick > 2 || dx * dx + dy * dy + dz * dz > 9.0D;
            float speed = Mth.m_14036_((float) Math.hypot(dx, dz), 0.0F, 0.90F);
            float turn = snap ? 0.0F : Mth.m_14036_(Mth.m_14177_(yaw - this.yaw) / 45.0F, -1.0F, 1.0F);
            float rad = yaw * 0.017453292F;
            float crossdraft = (float) (dx * Mth.m_14089_(rad) + dz * Mth.m_14031_(rad));
            float headwind = (float) (dx * Mth.m_14031_(rad) - dz * Mth.m_14089_(rad));
            float lift = flying ? 0.50F : swimming ? 0.28F : 0.0F;
            // Example: walking at speed 0.2 with no lift, no headwind and no vertical move gives
            // 0.065 + 0.2 * 1.15 = 0.295, which is then capped by wallSpace.
            float riseTarget = Math.min(wallSpace, Mth.m_14036_(0.065F + lift + speed * (sprinting ? 1.40F : 1.15F) - Math.max(0.0F, headwind) * 0.60F - (float) dy * 0.33F, 0.0F, 1.02F));
            // Impulses fire only on the tick a flag turns on: 0.17 on landing, 0.19 on starting to
            // fly, plus 0.20 when hurt begins.
            float impulse = snap || !quality ? 0.0F : (grounded && !this.grounded ? 0.17F : flying && !this.flying ? 0.19F : 0.0F) + (hurt && !this.hurt ? 0.20F : 0.0F);
            wave += 0.18F + speed * 0.60F;
            float damping = wet ? 0.58F : 0.74F;
            for (int i = 0; i < bend.length; i++) {
                float weight = i == 0 ? 1.0F : i == 1 ? 0.23F : 0.15F;
                float wake = quality && !wet ? (i + 1) * (0.014F + speed * 0.064F) * Mth.m_14031_(wave - 0.70F * i) : 0.0F;
                // With the full room of 1.25, the limits are 1.05, 0.3055 and 0.2055 for segments
                // 0, 1 and 2.
                float limit = Math.min(i == 0 ? 1.05F : 0.34F, wallSpace * weight + 0.018F);
                float target = Mth.m_14036_(riseTarget * weight + wake * Math.min(1.0F, wallSpace * 3.0F), 0.0F, limit);
                last[i] = bend[i];
                if (snap) {
                    bend[i] = last[i] = target;
                    velocity[i] = 0.0F;
                } else {
                    // Damped spring step: from rest at 0 toward a target of 0.5, segment 0 gets
                    // (0.5 * 0.30) * 0.74 = 0.111, and a landing adds 0.17 * 0.58 on top.
                    velocity[i] = (velocity[i] + (target - bend[i]) * STIFFNESS[i]) * damping + impulse * (0.58F - 0.13F * i);
                    bend[i] = Mth.m_14036_(bend[i] + velocity[i], 0.0F, limit);
                    // Pressed against the limit, outward velocity is cut to 30% so the segment
                    // stops building speed it cannot use.
                    if (bend[i] == limit && velocity[i] > 0.0F) velocity[i] *= 0.30F;
                    // last is lowered too, so frame blending never starts above a limit that
                    // shrank this tick.
                    last[i] = Math.min(last[i], limit);
                }
            }
            previousSway = sway;
            previousFlight = flight;
            float room = Math.min(1.0F, wallSpace * 4.0F);
            // The sway target comes from turning and sideways drift. It is scaled down near walls
            // and is zero when quality is off.
            sway = snap ? 0.0F : Mth.m_14179_(wet ? 0.17F : 0.31F, sway, room * (quality ? Mth.m_14036_(-turn * 0.25F - crossdraft * 0.4F, -0.36F, 0.36F) : 0.0F));
            flight = Mth.m_14179_(snap ? 1.0F : 0.26F, flight, flying || swimming ? 1.0F : 0.0F);
            this.tick = tick;
            this.yaw = yaw;
            this.grounded = grounded;
            this.flying = flying;
            this.hurt = hurt;
        }

        public GeneratedMotion sample(float partial) {
            float p = Mth.m_14036_(partial, 0.0F, 1.0F);
            return new GeneratedMotion(Mth.m_14179_(p, last[0], bend[0]), Mth.m_14179_(p, last[1], bend[1]),
                    Mth.m_14179_(p, last[2], bend[2]), Mth.m_14179_(p, previousSway, sway), Mth.m_14179_(p, previousFlight, flight));
        }
    }
}
