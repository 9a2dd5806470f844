// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.network;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ExperienceLevelBuyableCondition;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;
import net.threetag.palladium.util.property.SyncType;

/** The powers screen's buy button: the server takes the price of a locked ability and marks it bought. */
public class BuyAbilityUnlockMessage {
    private final AbilityReference reference;

    public BuyAbilityUnlockMessage(AbilityReference reference) {
        this.reference = reference;
    }

    /** Delivered in process to the player the client is connected as. */
    public void send() {
        if (SimpleChannel.clientConnection != null) handle(SimpleChannel.clientConnection);
    }

    /** On the server, from this player. */
    public void handle(ServerPlayer player) {
        AbilityInstance entry = reference.getEntry(player);
        if (entry == null || entry.isUnlocked()) return;
        for (Condition condition : entry.getConfiguration().getUnlockingConditions()) {
            if (condition instanceof ExperienceLevelBuyableCondition buyable && buyable.takeFromEntity(player)) {
                entry.setUniqueProperty(ExperienceLevelBuyableCondition.BOUGHT, true);
                entry.syncProperty(ExperienceLevelBuyableCondition.BOUGHT, player, SyncType.SELF);
            }
        }
    }
}
