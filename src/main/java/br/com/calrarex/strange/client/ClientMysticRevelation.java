/*
 * The set of revealed player UUIDs, which each update from the server replaces whole and which the
 * renderer queries for each player it draws.
 */
package br.com.calrarex.strange.client;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The players this client's Mystic Revelation currently shows, as the server last sent them. A
 * revealed player is drawn through Loki's veil and invisibility, but not through possession.
 */
@Mod.EventBusSubscriber(modid = "strangearts", value = Dist.CLIENT)
public final class ClientMysticRevelation {
    private static final Set<UUID> REVEALED = new HashSet<>();

    private ClientMysticRevelation() {
    }

    /** Replaces the revealed players; an empty collection ends the revelation. */
    public static void set(Collection<UUID> players) {
        // Clears before adding, so players missing from the new collection stop being revealed;
        // the UUIDs are copied into this set.
        REVEALED.clear();
        REVEALED.addAll(players);
    }

    /** Asked once per rendered player each frame, so it is a single set lookup. */
    public static boolean revealed(AbstractClientPlayer player) {
        return REVEALED.contains(player.m_20148_());
    }

    @SubscribeEvent
    public static void logout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Emptied on logout, so a revelation from one server is not shown on the next.
        REVEALED.clear();
    }
}
