// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;

/** Tells the server an ability's key went down or up; the server presses the player's ability. */
public class AbilityKeyPressedMessage {
    private final AbilityReference reference;
    private final boolean pressed;

    public AbilityKeyPressedMessage(AbilityReference reference, boolean pressed) {
        this.reference = reference;
        this.pressed = pressed;
    }

    /** Delivered in process to the player the client is connected as. */
    public void send() {
        ServerPlayer player = SimpleChannel.clientConnection;
        if (player == null) return;
        AbilityInstance entry = reference.getEntry(player);
        if (entry != null && entry.isUnlocked()) entry.keyPressed(player, pressed);
    }
}
