// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.condition;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.property.BooleanProperty;
import net.threetag.palladium.util.property.PalladiumProperty;

/** Holds once the ability was bought with experience levels through Palladium's buy message. */
public class ExperienceLevelBuyableCondition extends Condition {
    public static final PalladiumProperty<Boolean> BOUGHT = new BooleanProperty("bought");
    private final ConditionSerializer serializer;
    private final int xpLevel;

    ExperienceLevelBuyableCondition(ConditionSerializer serializer, int xpLevel) {
        this.serializer = serializer;
        this.xpLevel = xpLevel;
    }

    @Override
    public boolean active(DataContext context) {
        AbilityInstance entry = context.getAbility();
        return entry != null && Boolean.TRUE.equals(entry.getPropertyManager().get(BOUGHT));
    }

    /** Takes the levels from a player who has enough; false when nothing was taken. */
    public boolean takeFromEntity(LivingEntity entity) {
        if (!(entity instanceof Player player) || player.f_36078_ < xpLevel) return false;
        player.m_6749_(-xpLevel);
        return true;
    }

    @Override
    public ConditionSerializer getSerializer() {
        return serializer;
    }
}
