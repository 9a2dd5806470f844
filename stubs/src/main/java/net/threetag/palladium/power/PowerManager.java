// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.power;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.WeakHashMap;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.simple.SimpleChannel;
import net.threetag.palladium.client.screen.AbilityBarRenderer;
import net.minecraftforge.fml.StandInResources;
import net.threetag.palladium.power.ability.AbilityConfiguration;
import net.threetag.palladium.power.ability.AbilityInstance;

/**
 * The powers of the data packs, and the powers each living entity holds, ticked with it. The
 * server's changes are synced to the in-process client's copy of the player it is connected as,
 * whose ability bar follows its powers.
 */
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

    /** What the server sends a client joining as this player: every power with its abilities' state. */
    public static void sendAll(LivingEntity entity) {
        getPowerHandler(entity).orElseThrow().getPowerHolders().forEach((id, holder) -> {
            add(SimpleChannel.clientCopy(entity), id);
            for (AbilityInstance instance : holder.getAbilities().values()) {
                instance.syncState(entity);
                instance.getPropertyManager().properties().forEach(property -> instance.syncProperty(property, entity, null));
            }
        });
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
        if (entity == null) return false;
        Handler handler = HANDLERS.computeIfAbsent(entity, Handler::new);
        if (handler.holders.containsKey(id)) return false;
        Power power = powers().getOrDefault(id, new Power(id, new JsonObject()));
        Holder holder = new Holder(power);
        for (AbilityConfiguration configuration : power.getAbilities().values()) {
            holder.abilities.put(configuration.getId(), new AbilityInstance(configuration, holder));
        }
        handler.holders.put(id, holder);
        holder.abilities.values().forEach(instance -> instance.getConfiguration().getAbility().init(instance, entity));
        if (entity.m_9236_().f_46443_) AbilityBarRenderer.updateCurrentLists();
        add(SimpleChannel.clientCopy(entity), id);
        return true;
    }

    /** Running abilities get their last tick before the power goes. */
    static boolean remove(LivingEntity entity, ResourceLocation id) {
        Handler handler = HANDLERS.get(entity);
        IPowerHolder holder = handler == null ? null : handler.holders.get(id);
        if (holder == null) return false;
        for (AbilityInstance instance : holder.getAbilities().values()) {
            if (instance.isEnabled()) instance.getConfiguration().getAbility().lastTick(entity, instance, holder, false);
        }
        handler.holders.remove(id);
        if (entity.m_9236_().f_46443_) AbilityBarRenderer.updateCurrentLists();
        remove(SimpleChannel.clientCopy(entity), id);
        return true;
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
