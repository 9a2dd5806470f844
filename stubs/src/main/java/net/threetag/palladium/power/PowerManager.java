// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.power;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraftforge.network.simple.SimpleChannel;
import net.threetag.palladium.client.screen.AbilityBarRenderer;
import net.minecraftforge.fml.StandInResources;
import net.threetag.palladium.power.ability.AbilityConfiguration;
import net.threetag.palladium.power.ability.AbilityInstance;
import top.theillusivec4.curios.api.CuriosApi;

/**
 * The powers of the data packs, and the powers each living entity holds, ticked with it. The
 * server's changes are synced to the in-process client's copy of the player it is connected as,
 * whose ability bar follows its powers.
 */
public final class PowerManager {
    private static final Map<LivingEntity, Handler> HANDLERS = new WeakHashMap<>();
    private static Map<ResourceLocation, Power> powers;
    private static List<JsonObject> itemPowers;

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

    /** What the server sends a client joining as this player: its superpowers, and every held power with its abilities' state. */
    public static void sendAll(LivingEntity entity) {
        Handler handler = HANDLERS.computeIfAbsent(entity, Handler::new);
        handler.superpowers.forEach(id -> add(SimpleChannel.clientCopy(entity), id));
        handler.holders.forEach((id, holder) -> {
            hold(SimpleChannel.clientCopy(entity), id);
            for (AbilityInstance instance : holder.getAbilities().values()) {
                instance.syncState(entity);
                instance.getPropertyManager().properties().forEach(property -> instance.syncProperty(property, entity, null));
            }
        });
    }

    /** Runs every ability instance of the entity for one tick, on the server after its item powers are updated. */
    public static void tick(LivingEntity entity) {
        if (!entity.m_9236_().f_46443_) updateItemPowers(entity);
        Handler handler = HANDLERS.get(entity);
        if (handler == null) return;
        for (IPowerHolder holder : Map.copyOf(handler.holders).values()) {
            for (AbilityInstance instance : holder.getAbilities().values()) instance.tick(entity);
        }
    }

    /**
     * Palladium's item powers (data/<namespace>/palladium/item_powers): an item worn in a slot
     * ("curios:<slot>") gives its power while it is worn there.
     */
    private static void updateItemPowers(LivingEntity entity) {
        Set<ResourceLocation> given = new HashSet<>();
        if (itemPowers == null) itemPowers = List.copyOf(StandInResources.json("palladium/item_powers").values());
        for (JsonObject json : itemPowers) {
            String slot = json.get("slot").getAsString();
            Item item = BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(json.get("item").getAsString()));
            if (item != null && slot.startsWith("curios:") && CuriosApi.getCuriosInventory(entity).flatMap(inventory -> inventory.findFirstCurio(item))
                    .filter(worn -> worn.slotContext().identifier().equals(slot.substring("curios:".length()))).isPresent()) {
                given.add(new ResourceLocation(json.get("power").getAsString()));
            }
        }
        Set<ResourceLocation> fromItems = HANDLERS.computeIfAbsent(entity, Handler::new).fromItems;
        for (ResourceLocation id : given) if (hold(entity, id)) fromItems.add(id);
        for (ResourceLocation id : Set.copyOf(fromItems)) if (!given.contains(id) && fromItems.remove(id)) release(entity, id);
    }

    static boolean has(LivingEntity entity, ResourceLocation id) {
        return HANDLERS.computeIfAbsent(entity, Handler::new).superpowers.contains(id);
    }

    /** Gives the entity the superpower id, held while a power of that id is loaded. */
    static boolean add(LivingEntity entity, ResourceLocation id) {
        if (entity == null || !HANDLERS.computeIfAbsent(entity, Handler::new).superpowers.add(id)) return false;
        add(SimpleChannel.clientCopy(entity), id);
        hold(entity, id);
        return true;
    }

    static boolean remove(LivingEntity entity, ResourceLocation id) {
        Handler handler = entity == null ? null : HANDLERS.get(entity);
        if (handler == null || !handler.superpowers.remove(id)) return false;
        remove(SimpleChannel.clientCopy(entity), id);
        release(entity, id);
        return true;
    }

    /** The entity holds the power with an instance of each of its abilities; false when unknown or held already. */
    private static boolean hold(LivingEntity entity, ResourceLocation id) {
        if (entity == null) return false;
        Handler handler = HANDLERS.computeIfAbsent(entity, Handler::new);
        Power power = powers().get(id);
        if (power == null || handler.holders.containsKey(id)) return false;
        Holder holder = new Holder(power);
        for (AbilityConfiguration configuration : power.getAbilities().values()) {
            holder.abilities.put(configuration.getId(), new AbilityInstance(configuration, holder));
        }
        handler.holders.put(id, holder);
        holder.abilities.values().forEach(instance -> instance.getConfiguration().getAbility().init(instance, entity));
        if (entity.m_9236_().f_46443_) AbilityBarRenderer.updateCurrentLists();
        hold(SimpleChannel.clientCopy(entity), id);
        return true;
    }

    /** Running abilities get their last tick before the power goes. */
    private static void release(LivingEntity entity, ResourceLocation id) {
        Handler handler = entity == null ? null : HANDLERS.get(entity);
        IPowerHolder holder = handler == null ? null : handler.holders.get(id);
        if (holder == null) return;
        for (AbilityInstance instance : holder.getAbilities().values()) {
            if (instance.isEnabled()) instance.getConfiguration().getAbility().lastTick(entity, instance, holder, false);
        }
        handler.holders.remove(id);
        if (entity.m_9236_().f_46443_) AbilityBarRenderer.updateCurrentLists();
        release(SimpleChannel.clientCopy(entity), id);
    }

    private static final class Handler implements IPowerHandler {
        private final Map<ResourceLocation, IPowerHolder> holders = new LinkedHashMap<>();
        /** The superpower ids given to the entity, loaded or not, and the powers that worn items give. */
        private final Set<ResourceLocation> superpowers = new LinkedHashSet<>(), fromItems = new HashSet<>();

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
