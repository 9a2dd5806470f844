/*
 * Gates the space stone portal menu. An entity may use it only when the wormhole GUI parent
 * ability and the injected portal ability of the space stone power are both found and unlocked,
 * and the injected node's action property is stone_portal. openMenu adds the PortalService access
 * check, then sends the selection screen with the world spawn and the online players.
 */
package br.com.calrarex.strange.compat;

import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.OpenPortalScreenMessage;
import br.com.calrarex.strange.service.PortalService;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;

public final class InfinityPortalAccess {
    /**
     * Parsed once from the constant when the class loads.
     */
    private static final ResourceLocation POWER = ResourceLocation.parse(InfinityStonePowers.SPACE_POWER);
    private InfinityPortalAccess() {}

    public static boolean canUse(LivingEntity entity) {
        if (entity == null) {
            return false;
        }
        AbilityInstance parent = new AbilityReference(POWER, InfinityStonePowers.PORTAL_PARENT).getEntry(entity);
        AbilityInstance node = new AbilityReference(POWER, InfinityStonePowers.PORTAL_NODE).getEntry(entity);
        // Putting the literal on the left makes a missing action property give false.
        return parent != null && parent.isUnlocked() && node != null && node.isUnlocked()
                && "stone_portal".equals(node.getPropertyByName("action"));
    }

    public static void openMenu(ServerPlayer player) {
        // Because && short-circuits, requirePortalAccess is reached only after canUse passes.
        if (canUse(player) && PortalService.requirePortalAccess(player)) {
            StrangeNetwork.sendTo(player, OpenPortalScreenMessage.select(PortalService.worldSpawn(player), PortalService.onlinePlayers(player)));
        }
    }
}
