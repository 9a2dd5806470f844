/*
 * Keeps at most one Active clip per player UUID. play starts a timed clip, stop shortens it, and
 * anchor keeps pushing its end out while it is called every tick. sample is the renderer's
 * per-frame read, which turns the clip into angles plus a weight. Clips end by time alone: play
 * purges every expired entry, and sample drops its player's entry once the end has passed.
 */
package br.com.calrarex.strange.client;

import br.com.calrarex.strange.animation.SkillAnimationCatalogue;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/**
 * The cast animation each player is playing on this client, timed by the level's game time. The
 * action id goes into the player's persistent data as strangeartsCastAction while it plays.
 * Effect entities that also run on servers name this class, so it draws nothing itself.
 */
public final class ClientCastAnimations {
    private static final String ACTION = "strangeartsCastAction";
    /** Ticks a clip takes to reach full weight. */
    private static final float FADE_IN = 3.0F;
    /** Ticks a clip takes to fade out at its end or after a stop. */
    private static final float FADE_OUT = 5.0F;
    /** Ticks an anchored clip outlasts its last anchor call before it starts fading. */
    private static final long ANCHOR_TICKS = 2L;

    /**
     * Keyed by player UUID, so playing or anchoring another action replaces the old clip at once.
     */
    private static final Map<UUID, Active> ACTIVE = new HashMap<>();

    /**
     * start and end are game times; the clip is gone once the time reaches end. fadeOut is how
     * many ticks before end the weight starts to fall.
     */
    private record Active(String action, long start, long end, float fadeOut) {
    }

    private ClientCastAnimations() {}

    /**
     * Starts a clip on the player. A held clip keeps full weight until its duration ends or it is
     * stopped; a pulse settles back over the second half of its duration.
     */
    public static void play(Player player, String action, int duration, boolean held) {
        long now = player.m_9236_().m_46467_();
        // Purges every player's finished clips, so the map does not keep entries for players who
        // are never sampled again.
        ACTIVE.values().removeIf(active -> active.end() <= now);
        ACTIVE.put(player.m_20148_(), new Active(action, now, now + duration,
                held ? FADE_OUT : Math.max(FADE_OUT, duration / 2.0F)));
        player.getPersistentData().m_128359_(ACTION, action);
    }

    /** Ends the player's clip over FADE_OUT ticks, but only while that action is the one playing. */
    public static void stop(Player player, String action) {
        Active active = ACTIVE.get(player.m_20148_());
        if (active == null || !active.action().equals(action)) return;
        // stop only ever shortens a clip: one already due to end within 5 ticks keeps its end. A
        // full-weight clip falls from 1 now, with no jump.
        long end = player.m_9236_().m_46467_() + (long) FADE_OUT;
        if (end < active.end()) ACTIVE.put(player.m_20148_(), new Active(action, active.start(), end, FADE_OUT));
    }

    /**
     * Keeps a held clip playing on the owner while the source effect keeps calling this each tick;
     * it fades once the calls stop. A null or non-player owner has nothing to animate.
     */
    public static void anchor(Entity source, Entity owner, String action) {
        if (!(owner instanceof Player player)) return;
        long now = player.m_9236_().m_46467_();
        // Each call sets the end to now + 2 + 5 = now + 7. The weight stays full for 2 ticks after
        // the last call, then falls over 5.
        long end = now + ANCHOR_TICKS + (long) FADE_OUT;
        Active active = ACTIVE.get(player.m_20148_());
        if (active != null && active.action().equals(action) && active.end() > now) {
            // The same clip keeps its start, so the fade-in is not replayed on every call.
            if (end > active.end()) ACTIVE.put(player.m_20148_(), new Active(action, active.start(), end, FADE_OUT));
            return;
        }
        // A different action, or a finished one, is replaced by a new clip that starts now and
        // fades in again.
        ACTIVE.put(player.m_20148_(), new Active(action, now, end, FADE_OUT));
        player.getPersistentData().m_128359_(ACTION, action);
    }

    /**
     * Fills pose with the clip's angles and its weight at index 15, and returns true while the
     * player has a clip playing, even one the catalogue does not know (then the weight is 0). A
     * finished clip is dropped here and its action id cleared.
     */
    public static boolean sample(AbstractClientPlayer player, float partialTicks, float[] pose) {
        Active active = ACTIVE.get(player.m_20148_());
        if (active == null) return false;
        // Adds partialTicks, so the weight moves smoothly between ticks.
        float now = player.m_9236_().m_46467_() + partialTicks;
        if (now >= active.end()) {
            ACTIVE.remove(player.m_20148_());
            // Another writer may have stored a different id since, so the id is cleared only when
            // it still matches this clip.
            if (active.action().equals(player.getPersistentData().m_128461_(ACTION))) {
                player.getPersistentData().m_128473_(ACTION);
            }
            return false;
        }
        SkillAnimationCatalogue.Clip clip = SkillAnimationCatalogue.clip(active.action());
        for (int i = 0; i < 15; i++) pose[i] = clip == null ? 0.0F : clip.pose()[i];
        // Example: start 100, end 120, fadeOut 10. At 101.5 the fade-in value is 0.5, so the
        // weight is 0.5; from 103 to 110 the weight is 1; at 115 the fade-out value is 0.5.
        float in = Math.min(1.0F, Math.max(0.0F, (now - active.start()) / FADE_IN));
        float out = Math.min(1.0F, (active.end() - now) / active.fadeOut());
        pose[15] = clip == null ? 0.0F : Math.min(in, out);
        return true;
    }
}
