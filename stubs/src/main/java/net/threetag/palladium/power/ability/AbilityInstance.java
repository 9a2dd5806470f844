// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.power.ability;

import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.PropertyManager;
import net.threetag.palladium.util.property.SyncType;

/**
 * One entity's copy of an ability: unlocked while its unlocking conditions hold, enabled while it
 * is unlocked and its enabling conditions hold; key presses feed the key conditions.
 */
public class AbilityInstance {
    private final AbilityConfiguration configuration;
    private final IPowerHolder holder;
    private final PropertyManager propertyManager = new PropertyManager();
    /** True while the ability's key is held; held abilities end when this is cleared. */
    public boolean keyPressed;
    private boolean pressedThisTick;
    private boolean toggled;
    private boolean unlocked;
    private boolean enabled;
    private int cooldown;

    public AbilityInstance(AbilityConfiguration configuration, IPowerHolder holder) {
        this.configuration = configuration;
        this.holder = holder;
    }

    public AbilityConfiguration getConfiguration() {
        return configuration;
    }

    public IPowerHolder getHolder() {
        return holder;
    }

    public AbilityReference getReference() {
        return new AbilityReference(holder.getPower().getId(), configuration.getId());
    }

    public <T> T getProperty(PalladiumProperty<T> property) {
        return propertyManager.isRegistered(property) ? propertyManager.get(property) : configuration.get(property);
    }

    public Object getPropertyByName(String key) {
        PalladiumProperty<?> property = configuration.property(key);
        return property == null ? null : getProperty(property);
    }

    public <T> void setUniqueProperty(PalladiumProperty<T> property, T value) {
        propertyManager.set(property, value);
    }

    public PropertyManager getPropertyManager() {
        return propertyManager;
    }

    /** Sends the value to clients; client and server share one copy here, so nothing is sent. */
    public <T> void syncProperty(PalladiumProperty<T> property, LivingEntity entity, SyncType type) {
    }

    public boolean isUnlocked() {
        return unlocked;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isOnCooldown() {
        return cooldown > 0;
    }

    public void startCooldown(LivingEntity entity, int ticks) {
        cooldown = ticks;
    }

    /** The ability's key went down or up. */
    public void keyPressed(LivingEntity entity, boolean down) {
        if (down && !keyPressed) {
            pressedThisTick = true;
            toggled = !toggled;
        }
        keyPressed = down;
    }

    public boolean isPressedThisTick() {
        return pressedThisTick;
    }

    public boolean isToggled() {
        return toggled;
    }

    /** One tick: conditions are read, the ability's hooks run, the cooldown counts down. */
    public void tick(LivingEntity entity) {
        DataContext context = DataContext.forAbility(entity, this);
        unlocked = configuration.unlocking.stream().allMatch(condition -> condition.active(context));
        boolean now = unlocked && configuration.enabling.stream().allMatch(condition -> condition.active(context));
        Ability ability = configuration.getAbility();
        if (now && !enabled) ability.firstTick(entity, this, holder, true);
        if (!now && enabled) ability.lastTick(entity, this, holder, false);
        enabled = now;
        ability.tick(entity, this, holder, enabled);
        if (cooldown > 0) cooldown--;
        pressedThisTick = false;
    }
}
