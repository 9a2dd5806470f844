// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.event;

import net.minecraftforge.eventbus.api.Event;

/** Posted at the START and END of each tick; the nested events say which tick. */
public class TickEvent extends Event {
    public enum Phase { START, END }

    /**
     * No type or side is kept; Forge's tick events also carry a Type and a LogicalSide.
     */
    public final Phase phase;

    public TickEvent(Phase phase) {
        this.phase = phase;
    }

    /** A player's tick: the player's tick posts both phases around its own work. */
    public static class PlayerTickEvent extends TickEvent {
        public final net.minecraft.world.entity.player.Player player;

        public PlayerTickEvent(Phase phase, net.minecraft.world.entity.player.Player player) {
            super(phase);
            this.player = player;
        }
    }

    /** A level's tick: the server posts both phases around each level's tick. */
    public static class LevelTickEvent extends TickEvent {
        public final net.minecraft.world.level.Level level;

        public LevelTickEvent(Phase phase, net.minecraft.world.level.Level level) {
            super(phase);
            this.level = level;
        }
    }

    /** A server tick: the server posts both phases around ticking its levels. */
    public static class ServerTickEvent extends TickEvent {
        public ServerTickEvent(Phase phase) {
            super(phase);
        }
    }

    /** A client tick: Minecraft.tick posts both phases. */
    public static class ClientTickEvent extends TickEvent {
        public ClientTickEvent(Phase phase) {
            super(phase);
        }
    }
}
