/*
 * Opens a capture: once the caster and target pass their checks, it places two linked portal
 * frames and a drop pair. One frame sits at the target's position and the other at a free spot
 * above the caster, and all of them share a freshly generated pair id. openMenu only sends the
 * caster a list of online players, while create does the work, running its gates in order and
 * returning before anything is spawned. The first gates return without a message in this code, and
 * later ones send the caster a status message. safeExit picks the exit point before any frame
 * exists. A ready-at tick kept in the caster's persistent data enforces a 200-tick cooldown.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.compat.DampenedPortalTracking;
import br.com.calrarex.strange.compat.DampeningRules;
import br.com.calrarex.strange.entity.MysticPortalEntity;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.OpenCapturePortalMessage;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.threetag.palladium.power.SuperpowerUtil;

/**
 * Opens a linked pair of portal frames between the target's position and a free spot near the
 * caster. Both frames and the drop pair share one pair id and close 200 ticks after creation.
 */
public final class CapturePortalService {
    /**
     * Power id that both openMenu and create require the caster to hold.
     */
    private static final ResourceLocation POWER = ResourceLocation.fromNamespaceAndPath("strangearts", "strange");

    private CapturePortalService() {
    }

    /**
     * Does nothing when player targets are not allowed or the caster lacks the power; otherwise
     * sends the picker with the online players.
     */
    public static void openMenu(ServerPlayer caster) {
        if (!PortalService.requirePlayerTargets(caster)) return;
        if (!SuperpowerUtil.hasSuperpower(caster, POWER)) return;
        StrangeNetwork.sendTo(caster, new OpenCapturePortalMessage(PortalService.onlinePlayers(caster)));
    }

    public static void create(ServerPlayer caster, UUID targetId, int size) {
        if (!PortalService.requirePlayerTargets(caster)) return;
        if (!ProgressionService.require(caster, "learn_capture")) return;
        // Size must be 1 to 4, since it later scales both the exit search box and the frames; the
        // caster's selected bands power must also be the capture portal.
        if (!SuperpowerUtil.hasSuperpower(caster, POWER) || size < 1 || size > 4 || MysticCombatService.getSelectedBandsPower(caster) != MysticCombatService.BandsPower.CAPTURE_PORTAL) return;

        long now = caster.m_284548_().m_46467_();
        long readyAt = caster.getPersistentData().m_128454_("calrarexCaptureReadyAt");
        // Remaining cooldown is shown in whole seconds, rounded up: with 30 ticks left, ceil(30 /
        // 20.0) = 2.
        if (readyAt > now) {
            caster.m_5661_(
                    Component.m_237110_("message.calrarex.capture.cooldown", (int) Math.ceil((readyAt - now) / 20.0)),
                    true
            );
            return;
        }

        // The target is looked up by id; a null result sends the offline message instead of a
        // capture.
        ServerPlayer target = caster.f_8924_.m_6846_().m_11259_(targetId);
        if (target == null) {
            caster.m_5661_(Component.m_237115_("message.calrarex.portal.player_offline"), true);
            return;
        }
        // A target failing either state check is refused with the unavailable message.
        if (target.m_5833_() || target.m_20159_()) {
            caster.m_5661_(Component.m_237115_("message.calrarex.capture.unavailable"), true);
            return;
        }
        // The exit is searched before any spawn, so a null result aborts with nothing created and
        // no cooldown set.
        Vec3 exit = safeExit(caster, target, size);
        if (exit == null) {
            caster.m_5661_(Component.m_237115_("message.calrarex.capture.no_space"), true);
            return;
        }

        // The entry frame is raised 0.06 above the target's position.
        Vec3 origin = target.m_20182_().m_82520_(0.0, 0.06, 0.0);
        // One random id links both frames and the drop pair.
        UUID pair = UUID.randomUUID();
        String label = "Captura: " + target.m_36316_().getName();
        // Each frame sits in one level and points at the other position, so the pair works both
        // ways and across levels: down into the drop, up into its far end, as the portals carry.
        frame(caster, target.m_284548_(), origin, caster.m_284548_(), exit, pair, size, label, 90.0F);
        frame(caster, caster.m_284548_(), exit, target.m_284548_(), origin, pair, size, label, -90.0F);
        // The drop pair expires 200 ticks after the target level's current tick, the same span as
        // the frames' auto-close and the cooldown.
        ImmersivePortalBridge.spawnDropPair(target.m_284548_(), origin, caster.m_284548_(), exit, pair, size,
                target.m_284548_().m_46467_() + 200L, caster.m_20148_());
        // The cooldown is written only after everything has spawned, so any earlier refusal costs
        // the caster nothing.
        caster.getPersistentData().m_128356_("calrarexCaptureReadyAt", now + 200L);
        CastAnimationService.pulse(caster, "capture_portal");
        caster.m_5661_(Component.m_237110_("message.calrarex.capture.created", target.m_7755_()), true);
    }

    /**
     * Builds one frame in source at origin with the given pitch, aimed at exit in destination; its
     * auto-close tick is counted from source's own tick count.
     */
    private static void frame(ServerPlayer caster, ServerLevel source, Vec3 origin, ServerLevel destination,
                              Vec3 exit, UUID pair, int size, String label, float pitch) {
        MysticPortalEntity frame = new MysticPortalEntity(source);
        frame.m_7678_(origin.f_82479_, origin.f_82480_, origin.f_82481_, 0.0F, pitch);
        frame.configure(caster.m_20148_(), pair, label, destination.m_46472_(), exit, 0.0F, pitch, size, false);
        // Registered for dampening as a magic portal owned by the caster.
        DampenedPortalTracking.track(frame, caster.m_20148_(), DampeningRules.Origin.MAGIC);
        frame.getPersistentData().m_128356_("calrarexAutoCloseAt", source.m_46467_() + 200L);
        source.m_7967_(frame);
    }

    /**
     * Tries 32 points on a circle of radius 5 around the caster, 3 blocks up, starting at a random
     * angle and stepping 2π/32 ≈ 0.196 rad each time. It returns the first point whose opening,
     * floor and landing all pass, or null after 32 misses.
     */
    private static Vec3 safeExit(ServerPlayer caster, ServerPlayer target, int size) {
        ServerLevel level = caster.m_284548_();
        int attempts = 32;
        double offset = level.f_46441_.m_188500_() * Math.PI * 2.0;
        // Half-width of the opening: size 2 gives 2 × 0.5 + 0.15 = 1.15 to each side, a 2.3-wide
        // box.
        double radius = size * 0.5 + 0.15;
        for (int i = 0; i < attempts; i++) {
            double angle = offset + i * Math.PI * 2.0 / attempts;
            Vec3 exit = caster.m_20182_().m_82520_(Math.cos(angle) * 5.0, 3.0, Math.sin(angle) * 5.0);
            BlockPos wallPos = BlockPos.m_274446_(exit);
            // Skips points whose block position fails either location check, or that lie within
            // one block of the upper limit or less than four above the lower one.
            if (!level.m_46805_(wallPos)
                    || !level.m_6857_().m_61937_(wallPos)
                    || exit.f_82480_ >= level.m_151558_() - 1
                    || exit.f_82480_ < level.m_141937_() + 4) continue;
            // The box reaches down from the exit by the target's height plus 0.30 and up by 0.50,
            // so a target 1.8 tall needs 2.6 clear blocks of height at the exit.
            AABB opening = new AABB(
                    exit.f_82479_ - radius, exit.f_82480_ - target.m_20206_() - 0.30, exit.f_82481_ - radius,
                    exit.f_82479_ + radius, exit.f_82480_ + 0.50, exit.f_82481_ + radius
            );
            // Both corners of the box must pass the loaded check, and the box must pass the bounds
            // check, be free of collisions and contain no fluid.
            if (!level.m_46832_(BlockPos.m_274561_(opening.f_82288_, opening.f_82289_, opening.f_82290_),
                    BlockPos.m_274561_(opening.f_82291_, opening.f_82292_, opening.f_82293_))
                    || !level.m_6857_().m_61935_(opening)
                    || !level.m_45772_(opening)
                    || level.m_46855_(opening)) continue;
            // A ray runs from just below the exit down to 16 blocks under it, looking for a floor;
            // a miss rejects the point.
            BlockHitResult floor = level.m_45547_(new ClipContext(exit.m_82520_(0.0, -0.1, 0.0),
                    exit.m_82520_(0.0, -16.0, 0.0), ClipContext.Block.COLLIDER, ClipContext.Fluid.ANY, caster));
            if (floor.m_6662_() == HitResult.Type.MISS) continue;
            // The floor must not be a fluid
            if (!level.m_6425_(floor.m_82425_()).m_76178_()) continue;
            // Landing is 0.02 above the floor hit, and the target's box in its current pose must
            // also be free and dry there.
            Vec3 landing = floor.m_82450_().m_82520_(0.0, 0.02, 0.0);
            AABB body = target.m_6972_(target.m_20089_()).m_20393_(landing);
            if (!level.m_45772_(body) || level.m_46855_(body)) continue;
            return exit;
        }
        return null;
    }
}
