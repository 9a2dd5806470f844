// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

/** A server player's game mode. */
public class ServerPlayerGameMode {
    GameType gameType = GameType.SURVIVAL;

    /** useItem: Forge's right-click event may stop it; otherwise the item in that hand is used. */
    public net.minecraft.world.InteractionResult m_6261_(ServerPlayer player, net.minecraft.world.level.Level level,
                                                          net.minecraft.world.item.ItemStack stack, net.minecraft.world.InteractionHand hand) {
        if (net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.entity.player.PlayerInteractEvent.RightClickItem(player, hand))) {
            return net.minecraft.world.InteractionResult.PASS;
        }
        // Minecraft also refuses in spectator mode and checks the item cooldown first; the stub
        // goes straight to the item's use.
        return stack.m_41720_() == null ? net.minecraft.world.InteractionResult.PASS : stack.m_41720_().m_7203_(level, player, hand).m_19089_();
    }

    /** getGameModeForPlayer. */
    public GameType m_9290_() {
        return gameType;
    }
}
