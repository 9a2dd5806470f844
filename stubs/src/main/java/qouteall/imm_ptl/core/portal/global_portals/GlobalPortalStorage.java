// Stand-in for Immersive Portals (not on any reachable registry): only what strangearts calls.
package qouteall.imm_ptl.core.portal.global_portals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Predicate;

import net.minecraft.server.level.ServerLevel;

import qouteall.imm_ptl.core.portal.Portal;

/** The portals of one level that are kept outside its entities (global portals), one storage per level. */
public class GlobalPortalStorage {
    /**
     * Kept in memory only and never saved with the level nor sent to clients, unlike Immersive
     * Portals' global portal storage.
     */
    private static final Map<ServerLevel, GlobalPortalStorage> STORAGES = Collections.synchronizedMap(new WeakHashMap<>());
    public final List<Portal> data = new ArrayList<>();

    private GlobalPortalStorage() {
    }

    public static GlobalPortalStorage get(ServerLevel level) {
        return STORAGES.computeIfAbsent(level, ignored -> new GlobalPortalStorage());
    }

    /** Removes the matching portals from the storage; they are discarded. */
    public void removePortals(Predicate<Portal> predicate) {
        data.removeIf(portal -> {
            if (!predicate.test(portal)) return false;
            portal.m_146870_();
            return true;
        });
    }
}
