// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.client.Minecraft;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.Power;
import net.threetag.palladium.power.PowerManager;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;

/**
 * The ability bar: the local player's key abilities in lists of five, one list shown at a time.
 * Abilities sit at their list_index (position / 5 picks the list, position % 5 the slot); those
 * without one take the next positions from 0.
 */
public final class AbilityBarRenderer {
    public static List<AbilityList> ABILITY_LISTS = new ArrayList<>();
    public static int SELECTED = 0;

    private AbilityBarRenderer() {
    }

    /** The lists for the local player's powers, in power order. */
    public static List<AbilityList> getAbilityLists() {
        List<AbilityList> lists = new ArrayList<>();
        PowerManager.getPowerHandler(Minecraft.m_91087_().f_91074_).ifPresent(handler -> {
            for (IPowerHolder holder : handler.getPowerHolders().values()) {
                Map<Integer, AbilityList> pages = new TreeMap<>();
                int next = 0;
                for (AbilityInstance entry : holder.getAbilities().values()) {
                    if (!entry.getConfiguration().needsKey() || entry.getProperty(Ability.HIDDEN_IN_BAR)) continue;
                    int index = entry.getProperty(Ability.LIST_INDEX);
                    int position = index < 0 ? next++ : index;
                    pages.computeIfAbsent(position / 5, page -> new AbilityList(holder)).addAbility(position % 5, entry);
                }
                lists.addAll(pages.values());
            }
        });
        return lists;
    }

    /** Rebuilds the lists, keeping the selection in range. */
    public static void updateCurrentLists() {
        ABILITY_LISTS = getAbilityLists();
        SELECTED = Math.max(0, Math.min(SELECTED, ABILITY_LISTS.size() - 1));
    }

    public static AbilityList getSelectedList() {
        return SELECTED >= 0 && SELECTED < ABILITY_LISTS.size() ? ABILITY_LISTS.get(SELECTED) : null;
    }

    /** Moves to the next list, or with false the previous one, wrapping around. */
    public static void scroll(boolean next) {
        if (ABILITY_LISTS.isEmpty()) return;
        SELECTED = Math.floorMod(SELECTED + (next ? 1 : -1), ABILITY_LISTS.size());
    }

    /** Five slots of one power's abilities. */
    public static class AbilityList {
        private final IPowerHolder holder;
        private final AbilityInstance[] abilities = new AbilityInstance[5];

        public AbilityList(IPowerHolder holder) {
            this.holder = holder;
        }

        public IPowerHolder getPowerHolder() {
            return holder;
        }

        public Power getPower() {
            return holder.getPower();
        }

        public void addAbility(int slot, AbilityInstance ability) {
            abilities[slot] = ability;
        }

        /** The ability in each slot, null where a slot is empty. */
        public AbilityInstance[] getDisplayedAbilities() {
            return abilities;
        }
    }
}
