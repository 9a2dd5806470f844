/*
 * Ties portal entities to the player and the origin that authorized them, so a portal can later be
 * suppressed while its owner is dampened for that origin. authorized records the origin with the
 * current server tick, and grant returns it only within that same tick, so portal creation must
 * happen in the tick of authorization. track writes the owner and origin into the portal's
 * persistent data, which isSuppressed reads back.
 */
package br.com.calrarex.strange.compat;

import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class DampenedPortalTracking {
    private static final String OWNER = "strangeartsPortalOwner";
    private static final String ORIGIN = "strangeartsPortalOrigin";
    private record Grant(DampeningRules.Origin origin, int tick) {}
    /**
     * Weak keys, so a stored grant does not keep a player object in memory.
     */
    private static final WeakHashMap<ServerPlayer, Grant> GRANTS = new WeakHashMap<>();

    private DampenedPortalTracking() {}

    public static void authorized(ServerPlayer player, DampeningRules.Origin origin) {
        GRANTS.put(player, new Grant(origin, player.f_8924_.m_129921_()));
    }

    /** Returns the origin authorized during this exact server tick. */
    public static DampeningRules.Origin grant(ServerPlayer player) {
        var grant = GRANTS.get(player);
        // A grant from any earlier tick reads as null.
        return grant != null && grant.tick == player.f_8924_.m_129921_() ? grant.origin : null;
    }

    /** Records the owner and the origin that authorized portal creation. */
    public static void track(Entity portal, UUID owner, DampeningRules.Origin origin) {
        if (origin == null || owner == null) {
            // A portal without owner and origin could never be suppressed.
            throw new IllegalArgumentException("Portal needs an explicit authorization origin");
        }
        portal.getPersistentData().m_128362_(OWNER, owner);
        portal.getPersistentData().m_128359_(ORIGIN, origin.name());
    }

    public static boolean isSuppressed(Entity portal) {
        if (!(portal.m_9236_() instanceof ServerLevel level)) {
            return false;
        }
        var data = portal.getPersistentData();
        // Portals without both keys were never tracked and are never suppressed.
        if (!data.m_128403_(OWNER) || !data.m_128441_(ORIGIN)) {
            return false;
        }
        var owner = level.m_7654_().m_6846_().m_11259_(data.m_128342_(OWNER));
        // An owner who is not online leaves the portal unsuppressed.
        if (owner == null) {
            return false;
        }
        DampeningRules.Origin origin;
        try {
            // A stored name matching no Origin constant means not suppressed.
            origin = DampeningRules.Origin.valueOf(data.m_128461_(ORIGIN));
        } catch (IllegalArgumentException ignored) {
            return false;
        }
        return DampenedCompat.isDampened(owner, origin);
    }
}
