/*
 * Each call checks the player for every old id in the rename table. Where one is held, it removes
 * that power and grants the replacement. A player who holds no old id is left unchanged, and once
 * the move has happened, later calls do nothing.
 */
package br.com.calrarex.strange.service;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.threetag.palladium.power.SuperpowerUtil;

/**
 * Powers granted under their former ids are moved to the current ones: tristao became iron_fist
 * and tinho became ikaris.
 */
public final class PowerIdMigration {
    /**
     * Map.of refuses duplicate keys, so each old id maps to exactly one new id.
     */
    private static final Map<ResourceLocation, ResourceLocation> RENAMED = Map.of(
            ResourceLocation.fromNamespaceAndPath("strangearts", "tristao"), ResourceLocation.fromNamespaceAndPath("strangearts", "iron_fist"),
            ResourceLocation.fromNamespaceAndPath("strangearts", "tinho"), ResourceLocation.fromNamespaceAndPath("strangearts", "ikaris"));

    private PowerIdMigration() {
    }

    public static void tick(ServerPlayer player) {
        RENAMED.forEach((old, current) -> {
            if (SuperpowerUtil.hasSuperpower(player, old)) {
                SuperpowerUtil.removeSuperpower(player, old);
                SuperpowerUtil.addSuperpower(player, current);
            }
        });
    }
}
