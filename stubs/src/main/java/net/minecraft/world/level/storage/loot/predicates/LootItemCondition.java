// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.storage.loot.predicates;

import java.util.function.Predicate;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.storage.loot.LootContext;

public interface LootItemCondition extends Predicate<LootContext> {
    /**
     * Reads a condition object: minecraft:random_chance (chance) and forge:loot_table_id
     * (loot_table_id), the types the mod's data uses.
     */
    static LootItemCondition fromJson(JsonObject json) {
        String type = json.get("condition").getAsString();
        return switch (type) {
            case "minecraft:random_chance" -> {
                float chance = json.get("chance").getAsFloat();
                yield context -> context.m_230907_().m_188501_() < chance;
            }
            case "forge:loot_table_id" -> {
                ResourceLocation id = new ResourceLocation(json.get("loot_table_id").getAsString());
                yield context -> id.equals(context.getQueriedLootTableId());
            }
            default -> throw new IllegalArgumentException("Unknown loot condition " + type);
        };
    }
}
