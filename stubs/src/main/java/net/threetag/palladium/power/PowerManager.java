// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.power;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.fml.StandInResources;
import net.threetag.palladium.power.ability.AbilityConfiguration;
import net.threetag.palladium.power.ability.AbilityInstance;

/** The powers of the data packs, and the powers each living entity holds, ticked with it. */
public final class PowerManager {
    private static final Map<LivingEntity, Handler> HANDLERS = new WeakHashMap<>();
    private static Map<ResourceLocation, Power> powers;

    private PowerManager() {
    }

    /** The loaded powers; read once from the data packs on first use, leaving out unreadable ones. */
    public static synchronized Map<ResourceLocation, Power> powers() {
        if (powers == null) {
            powers = new LinkedHashMap<>();
            for (Map.Entry<ResourceLocation, JsonObject> entry : StandInResources.json("palladium/powers").entrySet()) {
                // As the loader does, a power that cannot be read (say, an ability type nobody
                // registered) is logged and left out; the others still load.
                try {
                    powers.put(entry.getKey(), Power.fromJSON(entry.getKey(), entry.getValue()));
                } catch (IllegalArgumentException e) {
                    System.err.println("Skipping power " + entry.getKey() + ": " + e.getMessage());
                }
            }
        }
        return powers;
    }

    public static Optional<IPowerHandler> getPowerHandler(LivingEntity entity) {
        return Optional.ofNullable(entity == null ? null : HANDLERS.computeIfAbsent(entity, Handler::new));
    }

    /** Runs every ability instance of the entity for one tick. */
    public static void tick(LivingEntity entity) {
        Handler handler = HANDLERS.get(entity);
        if (handler == null) return;
        for (IPowerHolder holder : Map.copyOf(handler.holders).values()) {
            for (AbilityInstance instance : holder.getAbilities().values()) instance.tick(entity);
        }
    }

    static boolean add(LivingEntity entity, ResourceLocation id) {
        Handler handler = HANDLERS.computeIfAbsent(entity, Handler::new);
        if (handler.holders.containsKey(id)) return false;
        Power power = powers().getOrDefault(id, new Power(id, new JsonObject()));
        Holder holder = new Holder(power);
        for (AbilityConfiguration configuration : power.getAbilities().values()) {
            holder.abilities.put(configuration.getId(), new AbilityInstance(configuration, holder));
        }
        handler.holders.put(id, holder);
        holder.abilities.values().forEach(instance -> instance.getConfiguration().getAbility().init(instance, entity));
        return true;
    }

    static boolean remove(LivingEntity entity, ResourceLocation id) {
        Handler handler = HANDLERS.get(entity);
        return handler != null && handler.holders.remove(id) != null;
    }

    private static final class Handler implements IPowerHandler {
        private final Map<ResourceLocation, IPowerHolder> holders = new LinkedHashMap<>();

        Handler(LivingEntity entity) {
        }

        @Override
        public Map<ResourceLocation, IPowerHolder> getPowerHolders() {
            return holders;
        }
    }

    private record Holder(Power getPower, Map<String, AbilityInstance> abilities) implements IPowerHolder {
        Holder(Power power) {
            this(power, new LinkedHashMap<>());
        }

        @Override
        public Map<String, AbilityInstance> getAbilities() {
            return abilities;
        }
    }
}
