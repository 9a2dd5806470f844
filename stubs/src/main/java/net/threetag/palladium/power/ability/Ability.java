// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.power.ability;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.util.icon.IIcon;
import net.threetag.palladium.util.icon.TexturedIcon;
import net.threetag.palladium.util.property.BooleanProperty;
import net.threetag.palladium.util.property.IconProperty;
import net.threetag.palladium.util.property.IntegerProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

/**
 * An ability type. Its hooks run each tick for every instance: firstTick when the instance becomes
 * enabled, lastTick when it stops being enabled, tick every tick with the current state.
 */
public class Ability {
    public static final MappedRegistry<Ability> REGISTRY = new MappedRegistry<>(new ResourceLocation("palladium", "abilities"));
    public static final PalladiumProperty<IIcon> ICON = new IconProperty("icon");
    public static final PalladiumProperty<Integer> LIST_INDEX = new IntegerProperty("list_index");
    public static final PalladiumProperty<Boolean> HIDDEN_IN_BAR = new BooleanProperty("hidden_in_bar");
    final Map<String, PalladiumProperty<?>> properties = new LinkedHashMap<>();
    final Map<PalladiumProperty<?>, Object> defaults = new LinkedHashMap<>();

    static {
        REGISTRY.register(new ResourceLocation("palladium", "dummy"), new Ability());
        REGISTRY.register(new ResourceLocation("palladium", "ability_wheel"), new AbilityWheelAbility());
    }

    public Ability() {
        withProperty(ICON, new TexturedIcon(new ResourceLocation("palladium", "textures/icon/palladium.png")));
        withProperty(LIST_INDEX, -1);
        withProperty(HIDDEN_IN_BAR, false);
    }

    public <T> Ability withProperty(PalladiumProperty<T> property, T defaultValue) {
        properties.put(property.getKey(), property);
        defaults.put(property, defaultValue);
        return this;
    }

    /** Feeds Palladium's generated documentation only. */
    public Ability setDocumentationDescription(String description) {
        // The description is dropped here; Palladium keeps it for its generated documentation.
        return this;
    }

    public void init(AbilityInstance entry, LivingEntity entity) {
    }

    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
    }

    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
    }

    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
    }
}
