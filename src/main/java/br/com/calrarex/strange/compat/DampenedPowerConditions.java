/*
 * Registers a Palladium condition, strangearts:not_dampened, that stays active while the entity's
 * named power is not dampened. The condition's power property defaults to strangearts:strange when
 * the JSON omits it. apply hands ability JSON to DampeningPowerPatches.
 */
package br.com.calrarex.strange.compat;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.RegisterEvent;
import net.threetag.palladium.condition.Condition;
import net.threetag.palladium.condition.ConditionSerializer;
import net.threetag.palladium.util.context.DataContext;
import net.threetag.palladium.util.property.StringProperty;

public final class DampenedPowerConditions {
    public static final ResourceLocation ID = ResourceLocation.fromNamespaceAndPath("strangearts", "not_dampened");

    private DampenedPowerConditions() {}

    public static void register(RegisterEvent event) {
        event.register(ConditionSerializer.REGISTRY.getRegistryKey(), ID, () -> Serializer.INSTANCE);
    }

    public static void apply(String id, JsonObject abilities) {
        DampeningPowerPatches.apply(id, abilities);
    }

    private static final class Serializer extends ConditionSerializer {
        static final Serializer INSTANCE;
        private static final StringProperty POWER;

        static {
            // POWER must be assigned before INSTANCE, because the constructor passes POWER to
            // withProperty.
            POWER = new StringProperty("power");
            INSTANCE = new Serializer();
        }

        private Serializer() {
            this.withProperty(POWER, "strangearts:strange");
        }

        @Override
        public Condition make(JsonObject data) {
            return new NotDampened(this.getProperty(data, POWER));
        }

        @Override
        public String getDocumentationDescription() {
            return "Disables powers while a matching optional Dampened effect is active; purchases are retained.";
        }
    }

    private static final class NotDampened extends Condition {
        private final String power;

        private NotDampened(String power) {
            this.power = power;
        }

        @Override
        public boolean active(DataContext data) {
            // When the context has no living entity, isDampened returns false, so the condition
            // stays active.
            return !DampenedCompat.isPowerDampened(data.getLivingEntity(), power);
        }

        @Override
        public ConditionSerializer getSerializer() {
            return Serializer.INSTANCE;
        }
    }
}
