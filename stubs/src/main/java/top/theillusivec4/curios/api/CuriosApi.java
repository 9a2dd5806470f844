// Stand-in for the Curios API (not on any reachable registry): only what strangearts calls.
package top.theillusivec4.curios.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.WeakHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.fml.StandInResources;
import net.minecraftforge.network.simple.SimpleChannel;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;

/**
 * Each living entity's curios. Slot types come from data/<namespace>/curios/slots (their size),
 * which entity types have which slots from data/<namespace>/curios/entities, and which items a
 * slot takes from the item tag curios:<slot>.
 */
public final class CuriosApi {
    /** Slot types Curios itself defines that the mod's data names, with their sizes. */
    private static final Map<String, Integer> BUILT_IN = Map.of("back", 1);
    /**
     * Worn curios live only in this map and are never saved with the entity, unlike Curios, which
     * keeps them in the entity's saved data.
     */
    private static final Map<LivingEntity, ICuriosItemHandler> INVENTORIES = new WeakHashMap<>();
    private static Map<ResourceLocation, List<String>> slotsByEntity;
    private static Map<String, Integer> sizes;
    private static Map<String, Set<ResourceLocation>> accepted;

    private CuriosApi() {
    }

    /** Empty for an entity whose type has no slots. */
    public static synchronized Optional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        load();
        List<String> slots = slotsByEntity.getOrDefault(typeId(entity), List.of());
        if (slots.isEmpty()) return Optional.empty();
        return Optional.of(INVENTORIES.computeIfAbsent(entity, owner -> new Inventory(owner, slots)));
    }

    /** What the server sends a client joining as this player: what it wears. */
    public static void sendAll(LivingEntity entity) {
        getCuriosInventory(entity).ifPresent(inventory -> ((Inventory) inventory).sync());
    }

    private static ResourceLocation typeId(LivingEntity entity) {
        // The player's type is not in the stand-in's entity type registry; its id is minecraft:player.
        return entity.m_6095_() == EntityType.f_20532_ ? new ResourceLocation("player")
                : ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
    }

    private static void load() {
        // The data is read once and kept, so a data pack reload changes nothing here, unlike
        // Curios, which reloads slot types and entity slot lists with the data.
        if (slotsByEntity != null) return;
        sizes = new HashMap<>(BUILT_IN);
        StandInResources.json("curios/slots").forEach((id, json) ->
                sizes.put(id.m_135815_(), json.has("size") ? json.get("size").getAsInt() : 1));
        slotsByEntity = new HashMap<>();
        for (JsonObject json : StandInResources.json("curios/entities").values()) {
            for (JsonElement entity : json.getAsJsonArray("entities")) {
                List<String> slots = slotsByEntity.computeIfAbsent(new ResourceLocation(entity.getAsString()), id -> new ArrayList<>());
                for (JsonElement slot : json.getAsJsonArray("slots")) {
                    if (sizes.containsKey(slot.getAsString()) && !slots.contains(slot.getAsString())) slots.add(slot.getAsString());
                }
            }
        }
        accepted = new HashMap<>();
        StandInResources.json("tags/items").forEach((id, json) -> {
            if (!id.m_135827_().equals("curios")) return;
            Set<ResourceLocation> items = accepted.computeIfAbsent(id.m_135815_(), slot -> new HashSet<>());
            // Each value is read as a plain item id, so nested #tag references and optional
            // entries written as objects are not resolved the way Minecraft's tag loading resolves
            // them.
            for (JsonElement value : json.getAsJsonArray("values")) items.add(new ResourceLocation(value.getAsString()));
        });
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final LivingEntity owner;
        private final Map<String, ItemStack[]> stacks = new LinkedHashMap<>();

        Inventory(LivingEntity owner, List<String> slots) {
            this.owner = owner;
            for (String slot : slots) {
                ItemStack[] row = new ItemStack[sizes.get(slot)];
                java.util.Arrays.fill(row, ItemStack.f_41583_);
                stacks.put(slot, row);
            }
        }

        @Override
        public Optional<SlotResult> findFirstCurio(Item item) {
            for (Map.Entry<String, ItemStack[]> slot : stacks.entrySet()) {
                ItemStack[] row = slot.getValue();
                for (int i = 0; i < row.length; i++) {
                    if (!row[i].m_41619_() && row[i].m_41720_() == item) {
                        return Optional.of(new SlotResult(new SlotContext(slot.getKey(), owner, i), row[i]));
                    }
                }
            }
            return Optional.empty();
        }

        @Override
        public boolean equip(String identifier, ItemStack stack) {
            ItemStack[] row = stacks.get(identifier);
            ResourceLocation item = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
            if (row == null || item == null || !accepted.getOrDefault(identifier, Set.of()).contains(item)) return false;
            for (int i = 0; i < row.length; i++) {
                if (row[i].m_41619_()) {
                    setEquippedCurio(identifier, i, stack);
                    return true;
                }
            }
            return false;
        }

        @Override
        public void setEquippedCurio(String identifier, int index, ItemStack stack) {
            stacks.get(identifier)[index] = stack;
            sync();
        }

        /** Sends every slot to the client's copy of the wearer, as Curios syncs a change. */
        void sync() {
            LivingEntity copy = SimpleChannel.clientCopy(owner);
            if (copy == null) return;
            Inventory other = (Inventory) getCuriosInventory(copy).orElseThrow();
            stacks.forEach((slot, row) -> {
                for (int i = 0; i < row.length; i++) other.stacks.get(slot)[i] = row[i].m_41777_();
            });
        }
    }
}
