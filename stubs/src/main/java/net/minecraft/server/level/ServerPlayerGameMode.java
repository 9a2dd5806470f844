// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

/** A server player's game mode. */
public class ServerPlayerGameMode {
    GameType gameType = GameType.SURVIVAL;

    /** getGameModeForPlayer. */
    public GameType m_9290_() {
        return gameType;
    }
}
