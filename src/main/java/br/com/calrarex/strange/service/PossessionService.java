/*
 * Runs the dreamwalk in three steps. start saves the caster's target, end time, game mode,
 * dimension, position and rotation into the caster's persistent data, and records the pair in a
 * static map. tick, called per caster, ends or breaks the possession, and otherwise keeps the
 * caster on the target. restore undoes it from the saved keys and then deletes them. The map holds
 * only possessions running now, while the saved keys persist with the player; that is how
 * restoreIfStranded can repair a caster with no map entry. stopFor and stopAll end possessions
 * from either side.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.entity.MysticConstructEntity;
import br.com.calrarex.strange.registry.ModEntities;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameType;

/**
 * The Darkhold dreamwalk: the caster's mind rides another online player for a limited time. The
 * caster goes to Spectator, hidden, sees through the target and moves with it; ending puts the
 * caster back where and as they were.
 */
public final class PossessionService {
    /**
     * The possessed player's UUID on the caster. With the keys below it outlives a crash, so a
     * caster who logs in with it still set but no running possession is restored.
     */
    private static final String TARGET = "calrarexPossessionTarget";
    /**
     * Game time at which tick ends the possession normally, compared with the caster's level time.
     */
    private static final String UNTIL = "calrarexPossessionUntil";
    /**
     * Stored as the mode's numeric id and turned back into a GameType on restore.
     */
    private static final String OLD_MODE = "calrarexPossessionOldMode";
    /**
     * The level key's location as a string, parsed back on restore.
     */
    private static final String DIMENSION = "calrarexPossessionDimension";
    private static final String ORIGIN_X = "calrarexPossessionX";
    private static final String ORIGIN_Y = "calrarexPossessionY";
    private static final String ORIGIN_Z = "calrarexPossessionZ";
    private static final String ORIGIN_YAW = "calrarexPossessionYaw";
    private static final String ORIGIN_PITCH = "calrarexPossessionPitch";
    /**
     * UUID of the ritual construct. restore searches every level for it, since it was spawned in
     * the target's level rather than the caster's.
     */
    private static final String CONSTRUCT = "calrarexPossessionConstruct";
    /** Client renderers hide a player with this tag even when revealed. */
    private static final String HIDDEN_TAG = "calrarex_possession_hidden";
    /** 600 ticks is thirty seconds, the same as the dreamwalk cooldown. */
    private static final long DURATION = 600L;

    /** Caster to possessed player, for the possessions running on this server. */
    private static final Map<UUID, UUID> ACTIVE = new HashMap<>();

    private PossessionService() {}

    public static boolean isPossessing(ServerPlayer caster) {
        return ACTIVE.containsKey(caster.m_20148_());
    }

    /** True while someone possesses this player. */
    public static boolean isOccupied(ServerPlayer target) {
        // Scans the map's values, so its cost grows with the number of running possessions.
        return ACTIVE.containsValue(target.m_20148_());
    }

    /**
     * Refuses the caster as their own target, anyone already in a possession on either side, a
     * projecting caster, spectators and a dead target.
     */
    public static boolean start(ServerPlayer caster, ServerPlayer target) {
        // Checking both isPossessing and isOccupied on each side keeps chains out: a caster can't
        // be possessed, and a target can't be possessing.
        if (caster == target || isPossessing(caster) || isOccupied(caster) || isPossessing(target)
                || isOccupied(target) || AstralProjectionService.isProjecting(caster)
                || caster.m_5833_() || target.m_5833_() || !target.m_6084_()) {
            return false;
        }
        ServerLevel level = caster.m_284548_();
        // The same end time goes into the saved data and the ritual construct, so both expire
        // together: at time 5000 it is 5600.
        long until = level.m_46467_() + DURATION;
        CompoundTag data = caster.getPersistentData();
        data.m_128362_(TARGET, target.m_20148_());
        data.m_128356_(UNTIL, until);
        // Saved before the switch to Spectator so that the end can restore the earlier mode.
        data.m_128405_(OLD_MODE, caster.f_8941_.m_9290_().m_46392_());
        data.m_128359_(DIMENSION, level.m_46472_().m_135782_().toString());
        data.m_128347_(ORIGIN_X, caster.m_20185_());
        data.m_128347_(ORIGIN_Y, caster.m_20186_());
        data.m_128347_(ORIGIN_Z, caster.m_20189_());
        data.m_128350_(ORIGIN_YAW, caster.m_146908_());
        data.m_128350_(ORIGIN_PITCH, caster.m_146909_());
        // From here on, isPossessing holds for the caster and isOccupied holds for the target.
        ACTIVE.put(caster.m_20148_(), target.m_20148_());
        caster.m_20049_(HIDDEN_TAG);
        caster.m_143403_(GameType.SPECTATOR);
        // Moves the caster onto the target at once instead of waiting for the first tick.
        follow(caster, target);
        // The ritual mark rides on the target for as long as the possession can last.
        MysticConstructEntity ritual = ModEntities.MYSTIC_CONSTRUCT.get().m_20615_(target.m_284548_());
        if (ritual != null) {
            ritual.configure(MysticConstructEntity.DARKHOLD_DREAMWALK, caster, target, until);
            target.m_284548_().m_7967_(ritual);
            // Saved only when the construct was created, so restore looks for one only then.
            data.m_128362_(CONSTRUCT, ritual.m_20148_());
        }
        caster.m_5661_(Component.m_237115_("message.calrarex.darkhold.dreamwalk"), true);
        return true;
    }

    /**
     * Ends on time, or broken when the target is gone, dead, a spectator, or the Darkhold leaves
     * its slot. Otherwise the caster keeps to the target and sees through it.
     */
    public static void tick(ServerPlayer caster) {
        UUID targetId = ACTIVE.get(caster.m_20148_());
        if (targetId == null) return;
        // The end time is read from persistent data, because the map holds only the target.
        if (caster.m_9236_().m_46467_() >= caster.getPersistentData().m_128454_(UNTIL)) {
            stop(caster, false);
            return;
        }
        // Looked up by UUID in the online player list, so a target who logged out is null and
        // breaks the link.
        ServerPlayer target = caster.f_8924_.m_6846_().m_11259_(targetId);
        if (target == null || !target.m_6084_() || target.m_5833_() || !DarkholdService.hasEquipped(caster)) {
            stop(caster, true);
            return;
        }
        follow(caster, target);
    }

    /** broken: the link was cut rather than ended by the caster or by time. */
    public static void stop(ServerPlayer caster, boolean broken) {
        // Removing the map entry first makes a second stop do nothing, so restore runs once.
        if (ACTIVE.remove(caster.m_20148_()) == null) return;
        restore(caster);
        caster.m_5661_(Component.m_237115_(broken ? "message.calrarex.astral.broken" : "message.calrarex.astral.exit"), true);
    }

    /** Ends every possession this player takes part in, as caster or as target. */
    public static void stopFor(ServerPlayer player) {
        if (isPossessing(player)) stop(player, true);
        // Iterates over a copy, because stop removes entries while the loop runs. For a caster who
        // is not online only the map entry is dropped, and their saved keys stay for
        // restoreIfStranded at their next login.
        for (Map.Entry<UUID, UUID> entry : Map.copyOf(ACTIVE).entrySet()) {
            if (!entry.getValue().equals(player.m_20148_())) continue;
            ServerPlayer caster = player.f_8924_.m_6846_().m_11259_(entry.getKey());
            if (caster != null) stop(caster, true);
            else ACTIVE.remove(entry.getKey());
        }
    }

    /** A player saved mid-possession (a crash, a stopped server) logs in restored. */
    public static void restoreIfStranded(ServerPlayer player) {
        // A saved target key with no map entry marks a possession this server isn't running. A
        // caster still possessing is left alone.
        if (isPossessing(player) || !player.getPersistentData().m_128403_(TARGET)) return;
        restore(player);
    }

    public static void stopAll(MinecraftServer server) {
        // A copy again, since stop removes each entry. The final clear drops the entries of
        // casters who aren't online.
        for (UUID casterId : Map.copyOf(ACTIVE).keySet()) {
            ServerPlayer caster = server.m_6846_().m_11259_(casterId);
            if (caster != null) stop(caster, false);
        }
        ACTIVE.clear();
    }

    private static void follow(ServerPlayer caster, ServerPlayer target) {
        caster.m_8999_(target.m_284548_(), target.m_20185_(), target.m_20186_(), target.m_20189_(),
                target.m_146908_(), target.m_146909_());
        // The camera is set only when it differs, so ticking doesn't reassign it every time.
        if (caster.m_8954_() != target) caster.m_9213_(target);
    }

    private static void restore(ServerPlayer caster) {
        CompoundTag data = caster.getPersistentData();
        // The camera returns to the caster before any mode change or teleport.
        caster.m_9213_(caster);
        if (data.m_128403_(CONSTRUCT)) {
            UUID ritualId = data.m_128342_(CONSTRUCT);
            for (ServerLevel level : caster.f_8924_.m_129785_()) {
                Entity entity = level.m_8791_(ritualId);
                if (entity instanceof MysticConstructEntity ritual) ritual.startClosing();
            }
        }
        GameType oldMode = GameType.m_46393_(data.m_128451_(OLD_MODE));
        // Never leaves the caster in Spectator.
        caster.m_143403_(oldMode == GameType.SPECTATOR ? GameType.SURVIVAL : oldMode);
        // A null location, or one the server has no level for, skips the teleport below.
        ResourceLocation dimension = ResourceLocation.m_135820_(data.m_128461_(DIMENSION));
        ServerLevel origin = dimension == null ? null
                : caster.f_8924_.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, dimension));
        // Without its level the caster stays where the possession left them.
        if (origin != null) {
            caster.m_8999_(origin, data.m_128459_(ORIGIN_X), data.m_128459_(ORIGIN_Y), data.m_128459_(ORIGIN_Z),
                    data.m_128457_(ORIGIN_YAW), data.m_128457_(ORIGIN_PITCH));
        }
        caster.m_20137_(HIDDEN_TAG);
        // Clearing every key, CONSTRUCT included, stops restoreIfStranded from firing again at the
        // next login.
        for (String key : new String[] { TARGET, UNTIL, OLD_MODE, DIMENSION, ORIGIN_X, ORIGIN_Y, ORIGIN_Z,
                ORIGIN_YAW, ORIGIN_PITCH, CONSTRUCT }) {
            data.m_128473_(key);
        }
    }
}
