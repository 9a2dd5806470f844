// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.power.ability;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.PowerManager;

/** Names one ability of one power. */
public final class AbilityReference {
    private final ResourceLocation powerId;
    private final String abilityId;

    public AbilityReference(ResourceLocation powerId, String abilityId) {
        this.powerId = powerId;
        this.abilityId = abilityId;
    }

    public ResourceLocation powerId() {
        return powerId;
    }

    public String abilityId() {
        return abilityId;
    }

    /** The entity's instance of this ability, or null when it lacks the power or the ability. */
    public AbilityInstance getEntry(LivingEntity entity) {
        IPowerHolder holder = PowerManager.getPowerHandler(entity).map(handler -> handler.getPowerHolders().get(powerId)).orElse(null);
        return holder == null ? null : holder.getAbilities().get(abilityId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AbilityReference other && Objects.equals(powerId, other.powerId) && abilityId.equals(other.abilityId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(powerId, abilityId);
    }

    @Override
    public String toString() {
        return powerId + "#" + abilityId;
    }
}
