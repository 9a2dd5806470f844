/*
 * Swaps the three armor slots with a stored set, delayed by an animation. toggle picks the
 * direction, files a Pending with its due time and tells the player and everyone tracking them.
 * observe finishes the swap when it is due, and finishPending trades worn and stored pieces in one
 * pass. The stored set lives in persistent data, keyed by slot name.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.item.StrangeArmorItem;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.SuitAnimationMessage;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.network.PacketDistributor;

/**
 * The Strange suit goes on and off with a key. Taking it off stores the worn pieces in the
 * player's persistent data and puts back what was stored; putting it on trades them again. The
 * swap waits for the 30-tick animation the clients play, and a logout finishes it at once so
 * nothing is lost.
 */
public final class SuitUpService {
    private static final String STORED = "strangeartsStoredSuit";
    private static final int DURATION = 30;
    /**
     * The head slot is never swapped.
     */
    private static final EquipmentSlot[] SLOTS = {EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET};

    private record Pending(boolean suitUp, long due) {
    }

    private static final Map<UUID, Pending> PENDING = new HashMap<>();

    private SuitUpService() {
    }

    /**
     * Starts taking the worn suit off, or putting a stored suit on. Refused while a swap is
     * pending, for a dead or spectating player, or with no suit worn or stored.
     */
    public static boolean toggle(ServerPlayer player) {
        // Only one swap can be pending per player.
        if (PENDING.containsKey(player.m_20148_()) || !player.m_6084_() || player.m_5833_()) return false;
        boolean wearing = false;
        boolean stored = false;
        CompoundTag storage = player.getPersistentData().m_128469_(STORED);
        for (EquipmentSlot slot : SLOTS) {
            wearing |= player.m_6844_(slot).m_41720_() instanceof StrangeArmorItem;
            // One piece worn or stored in any slot is enough.
            stored |= ItemStack.m_41712_(storage.m_128469_(slot.name())).m_41720_() instanceof StrangeArmorItem;
        }
        if (!wearing && !stored) return false;
        // Wearing any piece means the suit comes off; otherwise the stored suit goes on. The swap
        // is due at now plus 30.
        PENDING.put(player.m_20148_(), new Pending(!wearing, player.m_9236_().m_46467_() + DURATION));
        StrangeNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new SuitAnimationMessage(player.m_20148_(), !wearing, DURATION));
        return true;
    }

    /** Completes the player's swap once its animation has run. */
    public static void observe(ServerPlayer player) {
        Pending pending = PENDING.get(player.m_20148_());
        if (pending != null && player.m_9236_().m_46467_() >= pending.due()) finishPending(player);
    }

    /** Completes a pending swap now. */
    public static void finishPending(ServerPlayer player) {
        // Without a pending swap nothing happens, so calling this on logout is harmless.
        if (PENDING.remove(player.m_20148_()) == null) return;
        CompoundTag storage = player.getPersistentData().m_128469_(STORED);
        CompoundTag next = new CompoundTag();
        for (EquipmentSlot slot : SLOTS) {
            ItemStack worn = player.m_6844_(slot);
            // Empty slots are left out, so the new storage holds only what was worn.
            if (!worn.m_41619_()) next.m_128365_(slot.name(), worn.m_41739_(new CompoundTag()));
            // Every slot is traded with its stored entry, whether or not it holds a suit piece.
            player.m_8061_(slot, ItemStack.m_41712_(storage.m_128469_(slot.name())));
        }
        // The old storage is replaced whole, because its pieces are now worn.
        player.getPersistentData().m_128365_(STORED, next);
    }

    /** The stored pieces are not in the inventory, so they stay with the player through death. */
    public static void copyStoredSuitOnDeath(ServerPlayer oldPlayer, ServerPlayer newPlayer) {
        newPlayer.getPersistentData().m_128365_(STORED, oldPlayer.getPersistentData().m_128469_(STORED).m_6426_());
    }
}
