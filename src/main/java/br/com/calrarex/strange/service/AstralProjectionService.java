/*
 * Moves a server player between their body and a spectator-mode projection that leaves an
 * AstralBodyEntity behind. enter spawns the body, saves its UUID, the game mode, health,
 * absorption, dimension and block position in persistent data, keeps the body's chunk loaded and
 * switches to spectator. exit reverses this: it finds the body in any level, releases the chunk,
 * restores the mode and stats, teleports the player to the body or the saved position and clears
 * every key. dreamwalk and scry add a time limit and a camera target to enter, and tick ends them
 * through forceExit.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.compat.DampenedCompat;
import br.com.calrarex.strange.config.StrangeServerConfig;
import br.com.calrarex.strange.entity.AstralBodyEntity;
import br.com.calrarex.strange.entity.MysticConstructEntity;
import br.com.calrarex.strange.registry.ModEntities;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.TicketType;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.GameType;

/** Owns the invariant transition between body, Spectator mode and Astral Body. */
public final class AstralProjectionService {
    /**
     * Whether this UUID is present is what isProjecting tests; the other keys are written and
     * cleared together with it.
     */
    private static final String BODY = "calrarexAstralBody";
    private static final String OLD_MODE = "calrarexAstralOldMode";
    private static final String OLD_HEALTH = "calrarexAstralHealth";
    private static final String OLD_ABSORPTION = "calrarexAstralAbsorption";
    /**
     * The ticket is keyed by the player's UUID, so exit can remove the same ticket that enter
     * added.
     */
    private static final TicketType<UUID> BODY_TICKET =
            TicketType.m_9462_("calrarex_astral_body", UUID::compareTo);

    private AstralProjectionService() {}

    public static void toggle(ServerPlayer player) {
        if (isProjecting(player)) {
            // exit runs before the pulse, so the animation plays once the player has left
            // spectator mode.
            exit(player, false, 0.0f, null);
            CastAnimationService.pulse(player, "astral_projection");
        } else {
            enter(player);
        }
    }

    public static boolean isProjecting(ServerPlayer player) {
        return player.getPersistentData().m_128403_(BODY);
    }

    /**
     * When the body entity cannot be created nothing is recorded, so callers check isProjecting
     * afterward to see whether enter worked.
     */
    private static void enter(ServerPlayer player) {
        AstralBodyEntity body = ModEntities.ASTRAL_BODY.get().m_20615_(player.m_284548_());
        if (body == null) return;
        body.setOwner(player);
        body.copyVisualsFrom(player);
        body.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(),
                player.m_146908_(), player.m_146909_());
        body.m_5616_(player.m_6080_());
        player.m_284548_().m_7967_(body);
        CastAnimationService.pulse(player, "astral_projection");
        CompoundTag data = player.getPersistentData();
        // The state is saved before the switch to spectator, so OLD_MODE holds the mode the player
        // had beforehand.
        data.m_128362_(BODY, body.m_20148_());
        data.m_128405_(OLD_MODE, player.f_8941_.m_9290_().m_46392_());
        data.m_128350_(OLD_HEALTH, player.m_21223_());
        data.m_128350_(OLD_ABSORPTION, player.m_6103_());
        data.m_128359_("calrarexAstralDimension",
                player.m_9236_().m_46472_().m_135782_().toString());
        // Packed block position of the body, which exit unpacks as the fallback place to return
        // to.
        data.m_128356_("calrarexAstralOrigin", body.m_20183_().m_121878_());
        // Keep the body's chunk loaded so it can still be found on return.
        player.m_284548_().m_7726_().m_8387_(
                BODY_TICKET, new ChunkPos(body.m_20183_()), 2, player.m_20148_());
        player.m_143403_(GameType.SPECTATOR);
        player.m_5661_(Component.m_237115_("message.calrarex.astral.enter"), true);
    }

    /** Projects the player and points the camera at the target for a limited time. */
    public static void dreamwalk(ServerPlayer player, LivingEntity target) {
        if (isProjecting(player)) {
            exit(player, false, 0.0f, null);
            return;
        }
        enter(player);
        if (!isProjecting(player)) return;
        ServerLevel level = player.m_284548_();
        level.m_8767_(MagicStyle.particle(player, ParticleTypes.f_123745_),
                player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                48, 0.5, 0.9, 0.5, 0.04);
        player.getPersistentData().m_128356_("calrarexDreamwalkUntil",
                level.m_46467_() + 600L);
        AstralBodyEntity body = findBody(player, player.getPersistentData().m_128342_(BODY));
        MysticConstructEntity ritual = ModEntities.MYSTIC_CONSTRUCT.get().m_20615_(level);
        // The ritual construct runs until the same expiry tick, and is spawned only when both the
        // body and the construct exist.
        if (body != null && ritual != null) {
            ritual.configure(MysticConstructEntity.DARKHOLD_DREAMWALK, player, body, level.m_46467_() + 600L);
            level.m_7967_(ritual);
        }
        // Moves the camera onto the target; exit moves it back to the player.
        player.m_9213_(target);
        player.m_5661_(Component.m_237115_(
                "message.calrarex.darkhold.dreamwalk"), true);
    }

    /** Brief dreamwalk onto another player in the same dimension. */
    public static boolean scry(ServerPlayer player, ServerPlayer target) {
        // Refuses while already projecting, for a spectator, or when the target is in another
        // level.
        if (isProjecting(player) || player.m_5833_()
                || target.m_9236_() != player.m_9236_()) {
            return false;
        }
        enter(player);
        if (!isProjecting(player)) return false;
        player.getPersistentData().m_128356_("calrarexDreamwalkUntil",
                player.m_9236_().m_46467_() + 160L);
        player.getPersistentData().m_128379_("strangeartsScrying", true);
        player.m_9213_(target);
        player.m_5661_(
                Component.m_237115_("message.strangearts.scrying"), true);
        return true;
    }

    public static void bodyDamaged(AstralBodyEntity body, DamageSource source, float amount) {
        body.getOwnerId().ifPresent(ownerId -> {
            // Finds the owner among online players; when the owner is missing or the body has no
            // server, the body is simply removed.
            ServerPlayer owner = body.m_20194_() == null ? null
                    : body.m_20194_().m_6846_().m_11259_(ownerId);
            if (owner != null) {
                exit(owner, true, amount, source);
            } else {
                body.m_146870_();
            }
        });
    }

    /** Ends possession or projection, whichever is active. */
    public static void forceExit(ServerPlayer player) {
        if (PossessionService.isPossessing(player)) {
            PossessionService.stop(player, false);
            return;
        }
        if (!isProjecting(player)) return;
        exit(player, false, 0.0f, null);
    }

    /** Ends a dreamwalk once it expires or its camera target is no longer valid. */
    public static void tick(ServerPlayer player) {
        long until = player.getPersistentData().m_128454_("calrarexDreamwalkUntil");
        if (until <= 0L) return;
        if (until <= player.m_9236_().m_46467_()
                || !DarkholdService.hasEquipped(player)
                || !player.m_8954_().m_6084_()
                || player.m_8954_() == player
                || player.getPersistentData()
                .m_128471_("strangeartsScrying")
                && (player.m_8954_().m_9236_() != player.m_9236_()
                || player.m_8954_().m_20145_()
                || player.m_8954_().m_5833_()
                || !StrangeServerConfig.ALLOW_DARKHOLD_SCRY.get()
                || DampenedCompat.isActionDampened(player, "darkhold_scry"))) {
            forceExit(player);
        }
    }

    /**
     * With damaged set, the player is hurt by at least 1 after returning.
     */
    private static void exit(ServerPlayer player, boolean damaged, float amount,
                             DamageSource source) {
        CompoundTag data = player.getPersistentData();
        UUID bodyId = data.m_128403_(BODY) ? data.m_128342_(BODY) : null;
        AstralBodyEntity body = findBody(player, bodyId);
        player.m_9213_(player);
        // When no dimension can be parsed from the stored text, no ticket is released and there is
        // no fallback teleport.
        ResourceLocation dimension = ResourceLocation.m_135820_(
                data.m_128461_("calrarexAstralDimension"));
        ServerLevel original = dimension == null ? null
                : player.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimension));
        // A missing origin reads as 0, so the packed position 0 is used.
        BlockPos origin = BlockPos.m_122022_(data.m_128454_("calrarexAstralOrigin"));
        if (original != null) {
            original.m_7726_().m_8438_(
                    BODY_TICKET, new ChunkPos(origin), 2, player.m_20148_());
        }
        GameType oldMode = GameType.m_46393_(data.m_128451_(OLD_MODE));
        // A saved spectator mode is turned into survival, so leaving never keeps the player in
        // spectator.
        if (oldMode == GameType.SPECTATOR) oldMode = GameType.SURVIVAL;
        player.m_143403_(oldMode);
        // Each stat falls back to the player's current value when it was never saved.
        float originalHealth = data.m_128441_(OLD_HEALTH) ? data.m_128457_(OLD_HEALTH) : player.m_21223_();
        float originalAbsorption = data.m_128441_(OLD_ABSORPTION)
                ? data.m_128457_(OLD_ABSORPTION) : player.m_6103_();
        // When the body is found, the player returns to its exact position and rotation in its own
        // level and the body is removed; otherwise the player lands at the centre of the saved
        // block.
        if (body != null) {
            ServerLevel bodyLevel = (ServerLevel) body.m_9236_();
            player.m_8999_(bodyLevel, body.m_20185_(), body.m_20186_(), body.m_20189_(),
                    body.m_146908_(), body.m_146909_());
            body.m_146870_();
        } else if (original != null) {
            player.m_8999_(original, origin.m_123341_() + 0.5D, origin.m_123342_(),
                    origin.m_123343_() + 0.5D, player.m_146908_(), player.m_146909_());
        }
        // The keys are removed only after every value has been read above, which also ends
        // isProjecting.
        data.m_128473_(BODY); data.m_128473_(OLD_MODE); data.m_128473_(OLD_HEALTH);
        data.m_128473_(OLD_ABSORPTION); data.m_128473_("calrarexAstralOrigin");
        data.m_128473_("calrarexAstralDimension");
        data.m_128473_("calrarexDreamwalkUntil");
        data.m_128473_("strangeartsScrying");
        // Restored health is capped by the maximum health.
        player.m_21153_(Math.min(originalHealth, player.m_21233_()));
        player.m_7911_(originalAbsorption);
        if (damaged) {
            // Clear invulnerability so the severing damage always lands.
            player.f_19802_ = 0;
            // A damage amount of 0 or less still deals 1.
            player.m_6469_(player.m_269291_().m_269425_(), Math.max(1.0f, amount));
            player.m_5661_(Component.m_237115_("message.calrarex.astral.broken"), true);
        } else {
            player.m_5661_(Component.m_237115_("message.calrarex.astral.exit"), true);
        }
    }

    /**
     * Searches every server level, since the body may be in another dimension than the player.
     */
    private static AstralBodyEntity findBody(ServerPlayer player, UUID id) {
        if (id == null) return null;
        for (ServerLevel level : player.f_8924_.m_129785_()) {
            Entity entity = level.m_8791_(id);
            if (entity instanceof AstralBodyEntity body) return body;
        }
        return null;
    }
}
