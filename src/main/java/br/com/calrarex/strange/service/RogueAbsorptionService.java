/*
 * Moves superpowers from a touched player to Rogue for a fixed time, then hands them back. start
 * picks the powers and swaps them. It writes the same id list to both players' persistent data and
 * files an Absorption under Rogue's UUID. tick ends the absorption when the game time reaches
 * until, and cancelForParticipant or stopAll end it early. end drops the ACTIVE entry first, then
 * undoes the swap for whichever participants are online and clears their records.
 * restoreIfStranded undoes any record that has no matching ACTIVE entry.
 */
package br.com.calrarex.strange.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.PowerManager;
import net.threetag.palladium.power.SuperpowerUtil;

/**
 * Rogue's touch drains life, and from a player it takes the superpowers Rogue lacks for 1200 ticks:
 * the victim loses them and Rogue holds them until the absorption ends. Both sides record the
 * powers in persistent data, so powers stranded by a logout, a respawn or a stopped server are
 * put right the next time the player is seen.
 */
public final class RogueAbsorptionService {
    /**
     * Rogue's own power, which an absorption never moves.
     */
    private static final ResourceLocation VAMPIRA = ResourceLocation.fromNamespaceAndPath("strangearts", "vampira");
    /** On Rogue: the ids she holds borrowed. */
    private static final String BORROWED = "strangeartsAbsorbedPowers";
    /** On the victim: the ids taken from them. */
    private static final String TAKEN = "strangeartsSuppressedPowers";
    private static final int DURATION = 1200;

    /**
     * The server is kept so end can find both players by UUID when it is given neither. until is a
     * game time: an absorption started at 5000 ends at 6200.
     */
    private record Absorption(MinecraftServer server, UUID rogue, UUID victim, List<ResourceLocation> powers, long until) {
    }

    /** Running absorptions by Rogue's UUID. */
    private static final Map<UUID, Absorption> ACTIVE = new HashMap<>();

    private RogueAbsorptionService() {
    }

    /**
     * A player target who takes part in no other absorption loses every superpower Rogue lacks (not
     * the powers of worn items); then up to 4 health drains from the target into Rogue and weakens
     * it. Refused while Rogue is absorbing already.
     */
    public static boolean start(ServerPlayer rogue, LivingEntity target) {
        // Refused when Rogue already has an entry, when she targets herself, or when the target is
        // no longer alive.
        if (ACTIVE.containsKey(rogue.m_20148_()) || target == rogue || !target.m_6084_()) return false;
        // Only a player who is neither a Rogue nor a victim in a running absorption loses powers,
        // so no power is taken twice; any other target is only drained.
        if (target instanceof ServerPlayer victim && !participant(victim.m_20148_())) {
            List<ResourceLocation> powers = new ArrayList<>();
            PowerManager.getPowerHandler(victim).ifPresent(handler -> powers.addAll(handler.getPowerHolders().keySet()));
            // Keeps the powers the victim holds as a superpower and Rogue lacks. Example: the
            // victim holds A and B and Rogue holds B, so only A moves.
            powers.removeIf(id -> id.equals(VAMPIRA) || !SuperpowerUtil.hasSuperpower(victim, id) || SuperpowerUtil.hasSuperpower(rogue, id));
            // With nothing to take, no record or entry is made, so Rogue may start again at once;
            // the drain below still runs.
            if (!powers.isEmpty()) {
                for (ResourceLocation id : powers) {
                    SuperpowerUtil.removeSuperpower(victim, id);
                    SuperpowerUtil.addSuperpower(rogue, id);
                }
                rogue.getPersistentData().m_128365_(BORROWED, ids(powers));
                victim.getPersistentData().m_128365_(TAKEN, ids(powers));
                // The entry uses the same list as both records, so end gives back exactly what was
                // taken.
                ACTIVE.put(rogue.m_20148_(), new Absorption(rogue.f_8924_, rogue.m_20148_(), victim.m_20148_(), powers,
                        rogue.m_9236_().m_46467_() + DURATION));
            }
        }
        // The life is drained after the powers are taken, so they no longer shield the victim.
        float before = target.m_21223_();
        target.f_19802_ = 0;
        target.m_6469_(rogue.m_269291_().m_269104_(rogue, rogue), 4.0F);
        // Rogue heals by the health the target really lost, not by 4: a drop from 20 to 17 heals
        // 3. The floor of zero keeps a target that ended with more health from hurting her.
        rogue.m_5634_(Math.max(0.0F, before - target.m_21223_()));
        // Lasts 100 ticks.
        target.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 100, 0, false, false));
        return true;
    }

    /** Ends Rogue's absorption once its time is up. */
    public static void tick(ServerPlayer player) {
        Absorption absorption = ACTIVE.get(player.m_20148_());
        // Only Rogue's own entry is checked; a victim ticks nothing and gets the powers back when
        // Rogue's time ends.
        if (absorption != null && player.m_9236_().m_46467_() >= absorption.until()) end(absorption, player);
    }

    /** Ends every absorption this player takes part in, as Rogue or as victim. */
    public static void cancelForParticipant(ServerPlayer player) {
        // Iterates over a copy because end removes from ACTIVE while the loop runs. The player is
        // passed as given so that end reaches them directly.
        for (Absorption absorption : List.copyOf(ACTIVE.values())) {
            if (absorption.rogue().equals(player.m_20148_()) || absorption.victim().equals(player.m_20148_())) end(absorption, player);
        }
    }

    /**
     * Puts right what no running absorption explains: Rogue drops powers she still records as
     * borrowed, and a victim gets back powers still recorded as taken.
     */
    public static void restoreIfStranded(ServerPlayer player) {
        var data = player.getPersistentData();
        // Skipped while Rogue has a running entry, because its record is still in use.
        if (data.m_128441_(BORROWED) && !ACTIVE.containsKey(player.m_20148_())) {
            powers(data.m_128437_(BORROWED, 8)).forEach(id -> SuperpowerUtil.removeSuperpower(player, id));
            data.m_128473_(BORROWED);
        }
        // A victim is restored only when no running absorption lists them.
        if (data.m_128441_(TAKEN) && ACTIVE.values().stream().noneMatch(a -> a.victim().equals(player.m_20148_()))) {
            powers(data.m_128437_(TAKEN, 8)).forEach(id -> SuperpowerUtil.addSuperpower(player, id));
            data.m_128473_(TAKEN);
        }
    }

    /**
     * No player is given, so only online participants are put right; the others keep their records
     * until restoreIfStranded runs.
     */
    public static void stopAll(MinecraftServer server) {
        for (Absorption absorption : List.copyOf(ACTIVE.values())) end(absorption, null);
    }

    private static boolean participant(UUID id) {
        // True for the Rogue or the victim of any running absorption.
        return ACTIVE.containsKey(id) || ACTIVE.values().stream().anyMatch(a -> a.victim().equals(id));
    }

    /**
     * Gives the powers back. A participant not given and not online keeps its record, for
     * restoreIfStranded to settle when they are next seen.
     */
    private static void end(Absorption absorption, ServerPlayer given) {
        // Removed before anything else, so during the restore this absorption no longer counts as
        // running.
        ACTIVE.remove(absorption.rogue());
        ServerPlayer rogue = online(absorption.server(), absorption.rogue(), given);
        ServerPlayer victim = online(absorption.server(), absorption.victim(), given);
        if (rogue != null) {
            absorption.powers().forEach(id -> SuperpowerUtil.removeSuperpower(rogue, id));
            rogue.getPersistentData().m_128473_(BORROWED);
        }
        if (victim != null) {
            absorption.powers().forEach(id -> SuperpowerUtil.addSuperpower(victim, id));
            victim.getPersistentData().m_128473_(TAKEN);
        }
    }

    private static ServerPlayer online(MinecraftServer server, UUID id, ServerPlayer given) {
        // The given player object wins for its own UUID; everyone else is looked up on the server,
        // and end handles a null result.
        return given != null && given.m_20148_().equals(id) ? given : server.m_6846_().m_11259_(id);
    }

    /**
     * Stores each id as its text, which powers reads back.
     */
    private static ListTag ids(List<ResourceLocation> powers) {
        ListTag list = new ListTag();
        powers.forEach(id -> list.add(StringTag.m_129297_(id.toString())));
        return list;
    }

    private static List<ResourceLocation> powers(ListTag list) {
        List<ResourceLocation> powers = new ArrayList<>();
        // Parses each string tag back into the id it was written from.
        for (var tag : list) powers.add(new ResourceLocation(tag.m_7916_()));
        return powers;
    }
}
