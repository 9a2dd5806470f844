// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.condition;

import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.PowerManager;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.context.DataContext;

/** Palladium's own conditions that power files use: constants, logic, ability states, keys and buying. */
final class BuiltInConditions {
    private BuiltInConditions() {
    }

    static void register() {
        add("true", (serializer, json) -> context -> true);
        add("false", (serializer, json) -> context -> false);
        add("not", (serializer, json) -> {
            List<Condition> inner = list(json);
            return context -> !inner.stream().allMatch(condition -> condition.active(context));
        });
        add("or", (serializer, json) -> {
            List<Condition> inner = list(json);
            return context -> inner.stream().anyMatch(condition -> condition.active(context));
        });
        add("ability_unlocked", (serializer, json) -> context -> {
            AbilityInstance other = other(context, json);
            return other != null && other.isUnlocked();
        });
        add("ability_enabled", (serializer, json) -> context -> {
            AbilityInstance other = other(context, json);
            return other != null && other.isEnabled();
        });
        // Key conditions: one tick per press, while held, or flipped by each press.
        add("action", (serializer, json) -> context -> context.getAbility() != null && context.getAbility().isPressedThisTick());
        add("held", (serializer, json) -> context -> context.getAbility() != null && context.getAbility().keyPressed);
        add("toggle", (serializer, json) -> context -> context.getAbility() != null && context.getAbility().isToggled());
        ConditionSerializer.REGISTRY.register(new ResourceLocation("palladium", "experience_level_buyable"), new ConditionSerializer() {
            @Override
            public Condition make(JsonObject json) {
                return new ExperienceLevelBuyableCondition(this, json.has("xp_level") ? json.get("xp_level").getAsInt() : 3);
            }
        });
    }

    private static List<Condition> list(JsonObject json) {
        return json.getAsJsonArray("conditions").asList().stream().map(ConditionSerializer::fromJSON).toList();
    }

    // "power" absent or "null" means the power of the ability being checked.
    private static AbilityInstance other(DataContext context, JsonObject json) {
        String power = json.has("power") ? json.get("power").getAsString() : "null";
        IPowerHolder holder = power.equals("null")
                ? context.getAbility() == null ? null : context.getAbility().getHolder()
                : PowerManager.getPowerHandler(context.getLivingEntity()).map(handler -> handler.getPowerHolders().get(new ResourceLocation(power))).orElse(null);
        return holder == null ? null : holder.getAbilities().get(json.get("ability").getAsString());
    }

    private static void add(String path, BiFunction<ConditionSerializer, JsonObject, Predicate<DataContext>> factory) {
        ConditionSerializer.REGISTRY.register(new ResourceLocation("palladium", path), new ConditionSerializer() {
            @Override
            public Condition make(JsonObject json) {
                Predicate<DataContext> test = factory.apply(this, json);
                ConditionSerializer serializer = this;
                return new Condition() {
                    @Override
                    public boolean active(DataContext context) {
                        return test.test(context);
                    }

                    @Override
                    public ConditionSerializer getSerializer() {
                        return serializer;
                    }
                };
            }
        });
    }

    static Condition constant(JsonElement json) {
        return ConditionSerializer.REGISTRY.m_7745_(new ResourceLocation("palladium", json.getAsBoolean() ? "true" : "false")).make(new JsonObject());
    }
}
