/*
 * Tracks suit swaps per player on the client and draws their effect. start records a swap, tick
 * ages it until it expires, and reveal tells other renderers how much of the suit to show. The
 * render handler, run after a player is drawn, draws that player a second time through a tinted
 * flat-energy buffer as a glowing silhouette, guarded by outlinePass. It then adds a spark ring
 * and motes at the seam height given by reveal.
 */
package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.service.MagicStyle;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.RenderPlayerEvent;

import org.joml.Matrix4f;

/**
 * The Strange suit weaving onto or off a player: for the length of the swap a glowing silhouette of
 * the player flares and fades, a seam ring sweeps up the body (down when the suit leaves), and the
 * cloak weaves in behind the seam.
 */
public final class SuitMaterializationRenderer {
    private static final float[] GOLD = {1.0F, 0.76F, 0.32F}, CRIMSON = {0.86F, 0.035F, 0.12F};
    private static final Vec3 UP = new Vec3(0, 1, 0);
    /**
     * Swaps keyed by player UUID, shared by start, tick, reveal and render; at most one swap per
     * player.
     */
    private static final Map<UUID, Swap> ACTIVE = new HashMap<>();
    /**
     * Set only around the silhouette draw, so other code can tell the second pass from a normal
     * one.
     */
    private static boolean outlinePass;

    private SuitMaterializationRenderer() {}

    private static final class Swap {
        private final boolean equipping;
        private final int duration;
        private int age;

        private Swap(boolean equipping, int duration) {
            this.equipping = equipping;
            this.duration = duration;
        }

        /** 0 with no suit, 1 with the whole suit on. */
        private float reveal(float partial) {
            // Example: duration 20, age 5 and partial 0.5 give 0.275; unequipping shows 0.725.
            float progress = Mth.m_14036_((age + partial) / duration, 0.0F, 1.0F);
            return equipping ? progress : 1.0F - progress;
        }
    }

    /** The server began swapping this player's suit on (equipping) or off over the given ticks. */
    public static void start(UUID player, boolean equipping, int ticks) {
        // Ticks are clamped to at least 1, so the reveal division never divides by zero; a new
        // swap replaces any running one.
        ACTIVE.put(player, new Swap(equipping, Math.max(1, ticks)));
    }

    /** Every client tick: ages each swap and drops finished ones; leaving the world drops all. */
    public static void tick() {
        // With no level loaded, every swap is dropped.
        if (Minecraft.m_91087_().f_91073_ == null) {
            ACTIVE.clear();
            return;
        }
        // Age is incremented before the check, so a 20-tick swap survives through age 20 and is
        // removed on the tick that takes it to 21.
        ACTIVE.values().removeIf(swap -> ++swap.age > swap.duration);
    }

    /** True while this class draws a player a second time, as its silhouette. */
    public static boolean isOutlinePass() {
        return outlinePass;
    }

    /** How much of the wearer's suit shows: 1 unless a swap is running. */
    public static float reveal(LivingEntity wearer, float partial) {
        Swap swap = ACTIVE.get(wearer.m_20148_());
        return swap == null ? 1.0F : swap.reveal(partial);
    }

    public static void render(RenderPlayerEvent.Post event) {
        // The silhouette draw below re-enters this handler, and the flag stops that second entry
        // from recursing.
        if (outlinePass || !(event.getEntity() instanceof AbstractClientPlayer player)) return;
        Swap swap = ACTIVE.get(player.m_20148_());
        if (swap == null) return;
        float partial = event.getPartialTick();
        float reveal = swap.reveal(partial);
        // Brightest halfway through the swap, dark at both ends.
        float glow = Mth.m_14031_(Mth.m_14036_((swap.age + partial) / swap.duration, 0.0F, 1.0F) * (float) Math.PI);
        boolean dark = MagicStyle.isDark(player);
        float[] tint = dark ? CRIMSON : GOLD;
        MultiBufferSource buffers = event.getMultiBufferSource();
        PoseStack pose = event.getPoseStack();
        // Every layer the renderer asks for is drawn as flat energy into one translucent layer.
        MultiBufferSource silhouette = type -> new SpellLayerStream(buffers.m_6299_(DarkMagicBuffers.SCULPTED), tint[0], tint[1], tint[2], glow * 0.55F);
        outlinePass = true;
        // finally clears the flag even if the draw throws, so later frames are not all treated as
        // outline passes.
        try {
            event.getRenderer().m_7392_(player, player.m_146908_(), partial, pose, silhouette, event.getPackedLight());
        } finally {
            outlinePass = false;
        }
        // The seam sits at reveal times the height, so it climbs while equipping and falls while
        // unequipping.
        Vec3 seam = new Vec3(0, player.m_20206_() * reveal, 0);
        VertexConsumer spark = DarkMagicBuffers.wrap(buffers, dark).m_6299_(DarkMagicBuffers.PORTAL_SPARK);
        Matrix4f matrix = pose.m_85850_().m_252922_();
        // The ring is 0.9 of the player's width, and its alpha goes from 0.2 at the ends to 1.0
        // mid-swap.
        EnergyVfx.ring(spark, matrix, seam, UP, player.m_20205_() * 0.9F, 0.03F, EnergyVfx.SOLAR, 0.2F + glow * 0.8F);
        EnergyVfx.motes(spark, matrix, seam, 0.5F, player.f_19797_ + partial, 8, EnergyVfx.IVORY, glow);
    }
}
