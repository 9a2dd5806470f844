/*
 * Folds the ability bar of certain powers into five slots, each of which can hold several
 * abilities, and lets the player pick which one is shown. consolidate rebuilds the bar lists,
 * fills SLOTS with the candidates behind each slot and picks the shown ability using CHOICES.
 * input acts only on a selected list found in SLOTS, so it relies on consolidate having run first.
 * It then either opens a SpellWheelScreen whose entries write back into CHOICES or sends key
 * presses recorded in PRESSED. release sends a key-up for every recorded press and runs before any
 * screen opens. All state is static, and CHOICES and PRESSED are reset whenever the connection
 * object changes.
 */
package br.com.calrarex.strange.client;

import br.com.calrarex.strange.client.screen.MysticArsenalScreen;
import br.com.calrarex.strange.client.screen.MysticBandsScreen;
import br.com.calrarex.strange.client.screen.SpellWheelScreen;
import br.com.calrarex.strange.compat.PackVenomCosts;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.RequestPortalMenuMessage;
import br.com.calrarex.strange.service.DarkholdService;
import br.com.calrarex.strange.service.MysticCombatService;
import br.com.calrarex.strange.service.ProgressionService;
import br.com.calrarex.strange.service.SelectedSpellIcons;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.threetag.palladium.client.screen.AbilityBarRenderer;
import net.threetag.palladium.network.AbilityKeyPressedMessage;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityConfiguration;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;
import net.threetag.palladium.power.ability.AbilityWheelAbility;
import net.threetag.palladium.util.icon.IIcon;

public final class AbilityLoadouts {
    /**
     * Identifies a player's choice by power id and slot 0 to 4, so choices survive the lists being
     * rebuilt.
     */
    private record LayoutKey(String power, int slot) {
    }

    /**
     * Preferred ability per power and slot. Spell wheel selections write it and consolidate reads
     * it.
     */
    private static final Map<LayoutKey, AbilityReference> CHOICES = new HashMap<>();
    /**
     * Candidates behind each slot of every list built by the latest consolidate call, keyed by
     * that list instance. It is cleared on each call, so lists from earlier calls no longer match.
     */
    private static final Map<AbilityBarRenderer.AbilityList, List<List<AbilityInstance>>> SLOTS = new HashMap<>();
    /**
     * The ability whose key-down was sent, for each of the five slots, kept so that the matching
     * key-up can be sent later.
     */
    private static final AbilityReference[] PRESSED = new AbilityReference[5];
    /**
     * Compared by identity with the client's current connection to notice when it has changed.
     */
    private static Object connection;

    private AbilityLoadouts() {
    }

    public static List<AbilityBarRenderer.AbilityList> consolidate(final List<AbilityBarRenderer.AbilityList> original) {
        final Minecraft client = Minecraft.m_91087_();
        // Choices and held keys belong to one connection.
        if (client.m_91403_() != connection) {
            CHOICES.clear();
            Arrays.fill(PRESSED, null);
            connection = client.m_91403_();
        }
        final AbilityBarRenderer.AbilityList selected = AbilityBarRenderer.getSelectedList();
        SLOTS.clear();
        final List<AbilityBarRenderer.AbilityList> result = new ArrayList<>();
        final Set<String> handled = new HashSet<>();
        for (final AbilityBarRenderer.AbilityList list : original) {
            final String id = id(list);
            if (!managed(list)) {
                result.add(list);
                continue;
            }
            // Only the first list for each managed power id is rebuilt; later lists with the same
            // id are dropped from the result.
            if (!handled.add(id)) continue;
            final List<List<AbilityInstance>> groups = new ArrayList<>(5);
            for (int i = 0; i < 5; i++) groups.add(new ArrayList<>());
            distribute(list, groups);
            final AbilityBarRenderer.AbilityList single = new AbilityBarRenderer.AbilityList(list.getPowerHolder());
            for (int slot = 0; slot < 5; slot++) {
                // choose receives the stored preference for this power and slot, and a slot with
                // no candidates is left without an ability.
                final AbilityInstance chosen = choose(groups.get(slot), CHOICES.get(new LayoutKey(id, slot)));
                if (chosen != null) single.addAbility(slot, chosen);
            }
            // input later finds the candidates through this same list instance.
            SLOTS.put(single, groups);
            result.add(single);
        }
        final int index = AbilityBarRenderer.SELECTED;
        // The result can be shorter than the input after merging, so the stored index may point at
        // another power. An unfolded list is kept as it is and found again in place; any other is
        // moved to the first list with the same id, or left as is if none matches.
        if (result.contains(selected)) AbilityBarRenderer.SELECTED = result.indexOf(selected);
        else if (selected != null && (index < 0 || index >= result.size()
                || !id(result.get(index)).equals(id(selected)))) {
            // For example, inputs X, S1 and S2, where S1 and S2 share a managed id and S2 at index
            // 2 was selected, produce the result X and S'. Index 2 is now out of range, so this
            // loop moves the selection to S' at 1.
            for (int i = 0; i < result.size(); i++) {
                if (id(result.get(i)).equals(id(selected))) {
                    AbilityBarRenderer.SELECTED = i;
                    break;
                }
            }
        }
        return result;
    }

    private static String id(final AbilityBarRenderer.AbilityList list) {
        return list.getPower().getId().toString();
    }

    private static boolean managed(final AbilityBarRenderer.AbilityList list) {
        final String power = id(list);
        // A power is managed when its id is in the "strangearts:" namespace, or when it has a key
        // ability whose id starts with "calrarex_" or equals "temporal_loop".
        return power.startsWith("strangearts:") || list.getPowerHolder().getAbilities().values().stream().anyMatch(entry ->
                entry.getConfiguration().needsKey() && (entry.getConfiguration().getId().startsWith("calrarex_")
                        || entry.getConfiguration().getId().equals("temporal_loop")));
    }

    private static void distribute(final AbilityBarRenderer.AbilityList list, final List<List<AbilityInstance>> groups) {
        // Every power other than strangearts:wanda counts as having the book. For that power,
        // abilities whose id starts with wanda_book_ are left out until DarkholdService reports
        // the book equipped.
        final boolean hasBook = !id(list).equals("strangearts:wanda")
                || DarkholdService.hasEquipped(Minecraft.m_91087_().f_91074_);
        final List<AbilityInstance> abilities = list.getPowerHolder().getAbilities().values().stream()
                .filter(entry -> entry.getConfiguration().needsKey()
                        && !entry.getProperty(Ability.HIDDEN_IN_BAR))
                .filter(entry -> hasBook || !entry.getConfiguration().getId().startsWith("wanda_book_"))
                .sorted(Comparator.comparingInt((AbilityInstance entry) -> {
                    final int index = entry.getProperty(Ability.LIST_INDEX);
                    return index < 0 ? Integer.MAX_VALUE : index;
                }).thenComparing(entry -> entry.getConfiguration().getId())).toList();
        int next = 0;
        for (final AbilityInstance entry : abilities) {
            final int index = entry.getProperty(Ability.LIST_INDEX);
            // Abilities with a negative index take slots 0, 1, 2 and so on in sorted order. Others
            // use their own index, or that of a paired primary ability.
            final int slot = index < 0 ? next++ : similarVariantIndex(entry, index);
            // floorMod wraps any index into the five slots, so indices 2, 7 and -3 all land in
            // slot 2.
            final int position = Math.floorMod(slot, 5);
            final List<AbilityInstance> group = groups.get(position);
            // A venom selector is replaced by the abilities named in its
            // AbilityWheelAbility.ABILITIES property, and names with no matching ability on the
            // holder are skipped.
            if (isVenomSelector(entry)) {
                for (final String child : entry.getProperty(AbilityWheelAbility.ABILITIES)) {
                    final AbilityInstance variant = entry.getHolder().getAbilities().get(child);
                    if (variant != null) group.add(variant);
                }
            } else group.add(entry);
        }
    }

    /**
     * Places the barrel and anvil luck abilities in the slot of calrarex_luck_lightning and the
     * panther claws in the slot of calrarex_panther_pounce. The counterpart's index is returned as
     * is, even when negative, and a missing counterpart falls back to the ability's own index.
     */
    private static int similarVariantIndex(final AbilityInstance entry, final int defaultIndex) {
        final String primary = switch (entry.getConfiguration().getId()) {
            case "calrarex_luck_barrel", "calrarex_luck_anvil" -> "calrarex_luck_lightning";
            case "calrarex_panther_claws" -> "calrarex_panther_pounce";
            default -> null;
        };
        if (primary == null) return defaultIndex;
        final AbilityInstance counterpart = entry.getHolder().getAbilities().get(primary);
        return counterpart == null ? defaultIndex : counterpart.getProperty(Ability.LIST_INDEX);
    }

    private static boolean isVenomSelector(final AbilityInstance entry) {
        return entry.getHolder().getPower().getId().toString().equals("fsang:spiderman_miles")
                && entry.getConfiguration().getId().startsWith("calrarex_venom_wheel_");
    }

    /**
     * Holds only for fsang:spiderman_miles abilities whose id starts with calrarex_ and whose
     * action property is a String with a positive PackVenomCosts cost. input lets these send key
     * presses even when their key type is not KEY_BIND.
     */
    private static boolean isVenomVariant(final AbilityInstance entry) {
        if (!entry.getHolder().getPower().getId().toString().equals("fsang:spiderman_miles")) return false;
        final Object action = entry.getPropertyByName("action");
        return entry.getConfiguration().getId().startsWith("calrarex_") && action instanceof String name
                && PackVenomCosts.cost(name) > 0;
    }

    /**
     * Picks the preferred ability if it is unlocked, otherwise the first unlocked candidate,
     * otherwise the first candidate even if locked, and returns null only for an empty slot. With
     * candidates locked A, B and C and a preference for C, C is returned; with no preference, B
     * is.
     */
    private static AbilityInstance choose(final List<AbilityInstance> candidates, final AbilityReference preferred) {
        for (final AbilityInstance entry : candidates) {
            if (entry.isUnlocked() && entry.getReference().equals(preferred)) return entry;
        }
        for (final AbilityInstance entry : candidates) {
            if (entry.isUnlocked()) return entry;
        }
        return candidates.isEmpty() ? null : candidates.get(0);
    }

    private static boolean openSlot(final Minecraft client, final AbilityBarRenderer.AbilityList list, final int slot) {
        // The list must be in SLOTS, which input checks before calling here.
        final List<AbilityInstance> candidates = SLOTS.get(list).get(slot);
        if (candidates.isEmpty()) return false;
        final AbilityInstance active = list.getDisplayedAbilities()[slot];
        final String activeId = active == null ? "" : active.getConfiguration().getId();
        final boolean strange = id(list).equals("strangearts:strange");
        // For strangearts:strange, a single-candidate slot showing crimson_bands or mystic_arsenal
        // opens its own screen, and one showing astral_shield or mystic_portal opens nothing.
        // Other ids fall through to the check below.
        if (strange && candidates.size() == 1) {
            switch (activeId) {
                case "crimson_bands" -> {
                    release();
                    ClientScreens.openBands();
                    return true;
                }
                case "mystic_arsenal" -> {
                    release();
                    ClientScreens.openArsenal();
                    return true;
                }
                case "astral_shield", "mystic_portal" -> {
                    return false;
                }
                default -> {
                }
            }
        }
        // A slot with one candidate has nothing to choose between, so no wheel opens and input
        // goes on to the shown ability.
        if (candidates.size() == 1) return false;
        final List<SpellWheelScreen.Choice> entries = new ArrayList<>();
        for (final AbilityInstance ability : candidates) {
            // Selecting an entry stores its reference as this power and slot's choice, then asks
            // the bar to update its lists.
            final Runnable select = () -> {
                CHOICES.put(new LayoutKey(id(list), slot), ability.getReference());
                AbilityBarRenderer.updateCurrentLists();
            };
            entries.add(new SpellWheelScreen.Choice(spellName(ability), ability.getProperty(Ability.ICON),
                    ability, slot, ability.isUnlocked(), active == ability, select));
            if (strange) {
                // Each Strange sub-option first stores its ability as the slot's choice and then
                // runs its own action. It shows as selected only while its ability is the active
                // one.
                for (final SpellWheelScreen.Choice option : strangeOptions(ability)) {
                    entries.add(new SpellWheelScreen.Choice(option.label(), option.icon(), option.context(), slot,
                            option.unlocked(), active == ability && option.selected(), () -> {
                        select.run();
                        option.select().run();
                    }));
                }
            }
        }
        // Held keys are released before the wheel opens, so no key-down is left without its
        // key-up.
        release();
        client.m_91152_(new SpellWheelScreen(list.getPower().getName(), entries, SpellWheelScreen.color(id(list))));
        return true;
    }

    private static List<SpellWheelScreen.Choice> strangeOptions(final AbilityInstance ability) {
        // Extra wheel entries come only from abilities of the ProgressionService.STRANGE power.
        // The barrier and portal entries carry slot -1.
        if (!ability.getHolder().getPower().getId().equals(ProgressionService.STRANGE)) return List.of();
        return switch (ability.getConfiguration().getId()) {
            case "crimson_bands" -> MysticBandsScreen.choices();
            case "mystic_arsenal" -> MysticArsenalScreen.choices();
            case "astral_shield" -> List.of(new SpellWheelScreen.Choice(
                    Component.m_237115_("screen.calrarex.barrier"), ability.getProperty(Ability.ICON), ability, -1,
                    ProgressionService.unlocked(Minecraft.m_91087_().f_91074_, "learn_barrier"),
                    false, ClientScreens::openBarrier));
            case "mystic_portal" -> List.of(new SpellWheelScreen.Choice(
                    Component.m_237115_("screen.calrarex.portals.manage"), ability.getProperty(Ability.ICON), ability, -1,
                    ability.isUnlocked(), false,
                    () -> StrangeNetwork.CHANNEL.sendToServer(new RequestPortalMenuMessage(true))));
            default -> List.of();
        };
    }

    private static Component spellName(final AbilityInstance ability) {
        final IIcon icon = ability.getProperty(Ability.ICON);
        // Arsenal and bands abilities are named after whichever sub-power's icon the ability
        // currently shows, matched through SelectedSpellIcons. If no icon matches, the configured
        // display name is used.
        if (ability.getHolder().getPower().getId().equals(ProgressionService.STRANGE)) {
            if (ability.getConfiguration().getId().equals("mystic_arsenal")) {
                for (final MysticCombatService.ArsenalPower power : MysticCombatService.ArsenalPower.values()) {
                    if (SelectedSpellIcons.icon(power).equals(icon)) {
                        final String label = switch (power) {
                            case TELEKINESIS -> "telekinesis";
                            case ELDRITCH_WHIP -> "whip";
                            case MYSTIC_REVELATION -> "revelation";
                            case IMAGES_OF_IKONN -> "ikonn";
                            case MIRROR_DIMENSION -> "mirror";
                        };
                        return Component.m_237115_("screen.calrarex.arsenal." + label);
                    }
                }
            }
            if (ability.getConfiguration().getId().equals("crimson_bands")) {
                for (final MysticCombatService.BandsPower power : MysticCombatService.BandsPower.values()) {
                    if (SelectedSpellIcons.icon(power).equals(icon)) {
                        final String label = switch (power) {
                            case CRIMSON_BANDS -> "bands.restraint";
                            case BOLTS_OF_BALTHAKK -> "bands.balthakk";
                            case BALTHAKK_LASER -> "bands.laser";
                            case CAPTURE_PORTAL -> "capture";
                        };
                        return Component.m_237115_("screen.calrarex." + label);
                    }
                }
            }
        }
        return ability.getConfiguration().getDisplayName();
    }

    public static boolean input(final int slot, final boolean down) {
        // Slots outside 0 to 4 are not handled and return false.
        if (slot < 0 || slot >= PRESSED.length) return false;
        final Minecraft client = Minecraft.m_91087_();
        // A key-up always goes to the ability that received the key-down, even if the shown
        // ability has changed since.
        if (!down && PRESSED[slot] != null) {
            new AbilityKeyPressedMessage(PRESSED[slot], false).send();
            PRESSED[slot] = null;
            return true;
        }
        final AbilityBarRenderer.AbilityList list = AbilityBarRenderer.getSelectedList();
        // A selected list not built by the latest consolidate call, including no selection,
        // returns false.
        if (!SLOTS.containsKey(list)) return false;
        // While any screen is open, key-downs are consumed without effect.
        if (down && client.f_91080_ != null) return true;
        if (down && client.f_91074_ != null) {
            // With the f_92090_ key held or Screen.m_96638_ true, the slot's wheel or screen opens
            // when openSlot returns true. Otherwise the press falls through to the shown ability.
            if ((client.f_91066_.f_92090_.m_90857_() || Screen.m_96638_())
                    && openSlot(client, list, slot)) return true;
            final AbilityInstance entry = list.getDisplayedAbilities()[slot];
            // A key-down is sent only for an unlocked ability whose key type is KEY_BIND or that
            // is a venom variant. If the ability needs an empty hand, it is sent only while
            // m_21205_().m_41619_() holds.
            if (entry != null && entry.isUnlocked()
                    && (entry.getConfiguration().getKeyType() == AbilityConfiguration.KeyType.KEY_BIND
                            || isVenomVariant(entry))
                    && (!entry.getConfiguration().needsEmptyHand()
                            || client.f_91074_.m_21205_().m_41619_())) {
                PRESSED[slot] = entry.getReference();
                new AbilityKeyPressedMessage(PRESSED[slot], true).send();
            }
        }
        // Key events for a list found in SLOTS return true even when nothing is sent.
        return true;
    }

    public static void release() {
        // Without a connection nothing is sent, and PRESSED keeps its entries.
        if (Minecraft.m_91087_().m_91403_() == null) return;
        for (int i = 0; i < PRESSED.length; i++) {
            if (PRESSED[i] != null) {
                new AbilityKeyPressedMessage(PRESSED[i], false).send();
                PRESSED[i] = null;
            }
        }
    }
}
