/*
 * Registers the addon's seven Palladium ability types under the strangearts namespace, plus
 * whatever DampenedPowerConditions.register adds. It does this from a single RegisterEvent
 * listener that StrangeAddon attaches to the mod bus.
 */
package br.com.calrarex.strange.ability;

import br.com.calrarex.strange.StrangeAddon;
import br.com.calrarex.strange.compat.DampenedPowerConditions;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.RegisterEvent;
import net.threetag.palladium.power.ability.Ability;

public final class StrangeAbilities {
    private StrangeAbilities() {
    }

    /**
     * Forge fires RegisterEvent once per registry, and event.register with a registry key only
     * runs its supplier on the event for that registry, so each entry is created only on the
     * ability registry's event.
     */
    public static void register(RegisterEvent event) {
        DampenedPowerConditions.register(event);
        // The path becomes part of the registered id, e.g. strangearts:ritual_action, so renaming
        // it changes the id that any lookup must use.
        event.register(Ability.REGISTRY.getRegistryKey(), ResourceLocation.fromNamespaceAndPath(StrangeAddon.MOD_ID, "ritual_action"),
                RitualActionAbility::new);
        event.register(Ability.REGISTRY.getRegistryKey(), ResourceLocation.fromNamespaceAndPath(StrangeAddon.MOD_ID, "rogue_grab"),
                RogueGrabAbility::new);
        event.register(Ability.REGISTRY.getRegistryKey(), ResourceLocation.fromNamespaceAndPath(StrangeAddon.MOD_ID, "pack_action"),
                PackActionAbility::new);
        event.register(Ability.REGISTRY.getRegistryKey(), ResourceLocation.fromNamespaceAndPath(StrangeAddon.MOD_ID, "strange_action"),
                StrangeActionAbility::new);
        event.register(Ability.REGISTRY.getRegistryKey(), ResourceLocation.fromNamespaceAndPath(StrangeAddon.MOD_ID, "rogue_absorb"),
                RogueAbsorbAbility::new);
        event.register(Ability.REGISTRY.getRegistryKey(), ResourceLocation.fromNamespaceAndPath(StrangeAddon.MOD_ID, "temporal_loop"),
                TemporalLoopAbility::new);
        event.register(Ability.REGISTRY.getRegistryKey(), ResourceLocation.fromNamespaceAndPath(StrangeAddon.MOD_ID, "hero_action"),
                HeroActionAbility::new);
    }
}
