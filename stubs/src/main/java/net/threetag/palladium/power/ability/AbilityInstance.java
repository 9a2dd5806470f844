// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.power.ability;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.simple.SimpleChannel;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.PropertyManager;
import net.threetag.palladium.util.property.SyncType;

/**
 * One entity's copy of an ability: unlocked while its unlocking conditions hold, enabled while it
 * is unlocked and its enabling conditions hold; key presses feed the key conditions. The server
 * decides; the client's copy takes the state and the synced properties the server sends.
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

    /** Sends the value to the client's copy of the entity; the in-process client is the only one. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void syncProperty(PalladiumProperty<?> property, LivingEntity entity, SyncType type) {
        AbilityInstance copy = getReference().getEntry(SimpleChannel.clientCopy(entity));
        if (copy != null && type != SyncType.NONE && propertyManager.isRegistered(property)) {
            copy.propertyManager.set((PalladiumProperty) property, propertyManager.get(property));
        }
    }

    /** Sends unlocked, enabled and cooldown to the client's copy, which runs its hooks on a change. */
    public void syncState(LivingEntity entity) {
        LivingEntity client = SimpleChannel.clientCopy(entity);
        AbilityInstance copy = getReference().getEntry(client);
        if (copy == null) return;
        copy.unlocked = unlocked;
        copy.cooldown = cooldown;
        Ability ability = configuration.getAbility();
        if (enabled && !copy.enabled) ability.firstTick(client, copy, copy.holder, true);
        if (!enabled && copy.enabled) ability.lastTick(client, copy, copy.holder, false);
        copy.enabled = enabled;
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
        syncState(entity);
    }

    /** The ability's key went down or up; as in Palladium, an action key is ignored during its cooldown. */
    public void keyPressed(LivingEntity entity, boolean down) {
        if (down && configuration.isAction() && cooldown > 0) return;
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

    /**
     * One tick: on the server conditions are read and a changed state is synced; the ability's
     * hooks run, the cooldown counts down.
     */
    public void tick(LivingEntity entity) {
        if (entity.m_9236_().f_46443_) {
            configuration.getAbility().tick(entity, this, holder, enabled);
            if (cooldown > 0) cooldown--;
            return;
        }
        boolean wasUnlocked = unlocked, wasEnabled = enabled;
        DataContext context = DataContext.forAbility(entity, this);
        unlocked = configuration.unlocking.stream().allMatch(condition -> condition.active(context));
        boolean now = unlocked && configuration.enabling.stream().allMatch(condition -> condition.active(context));
        Ability ability = configuration.getAbility();
        if (now && !enabled) ability.firstTick(entity, this, holder, true);
        if (!now && enabled) ability.lastTick(entity, this, holder, false);
        enabled = now;
        if (unlocked != wasUnlocked || enabled != wasEnabled) syncState(entity);
        ability.tick(entity, this, holder, enabled);
        if (cooldown > 0) cooldown--;
        pressedThisTick = false;
    }
}
