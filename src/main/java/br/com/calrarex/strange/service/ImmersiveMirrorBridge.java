/*
 * Removes portals whose portalTag starts with PREFIX. cleanLegacy strips the global ones from a
 * level's storage once, and tickMirror discards the other ones as they tick.
 */
package br.com.calrarex.strange.service;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;

import qouteall.imm_ptl.core.portal.Portal;
import qouteall.imm_ptl.core.portal.global_portals.GlobalPortalStorage;

final class ImmersiveMirrorBridge {
    private static final String PREFIX = "calrarex_mirror_dimension|";
    /**
     * Weak keys keep this record of cleaned levels from holding levels in memory.
     */
    private static final Set<ServerLevel> CLEANED = Collections.newSetFromMap(new WeakHashMap<>());

    private ImmersiveMirrorBridge() {
    }

    private static boolean legacy(Portal portal) {
        return portal.portalTag != null && portal.portalTag.startsWith(PREFIX);
    }

    static void cleanLegacy(ServerLevel level) {
        // add returns false for a level already recorded, so each level's global storage is
        // scanned at most once while that level object lives.
        if (!CLEANED.add(level)) return;
        GlobalPortalStorage storage = GlobalPortalStorage.get(level);
        if (storage.data.stream().anyMatch(ImmersiveMirrorBridge::legacy)) {
            storage.removePortals(ImmersiveMirrorBridge::legacy);
        }
    }

    static void tickMirror(Portal portal) {
        // Global portals are handled by cleanLegacy. Here only non-global legacy-tagged portals
        // are discarded.
        if (!portal.isGlobalPortal && legacy(portal)) portal.m_146870_();
    }
}
