// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.common.loot;

import com.google.gson.JsonElement;
import com.mojang.datafixers.Products;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/** A global loot modifier that acts only when all of its conditions hold. */
public abstract class LootModifier implements IGlobalLootModifier {
    protected final LootItemCondition[] conditions;

    protected LootModifier(LootItemCondition[] conditions) {
        this.conditions = conditions;
    }

    /** The "conditions" field every modifier's JSON carries. */
    public static <T extends LootModifier> Products.P1<T, LootItemCondition[]> codecStart(RecordCodecBuilder.Instance<T> instance) {
        return new Products.P1<>(json -> {
            // A missing "conditions" field gives no conditions here, so the modifier always acts;
            // Forge's codec requires that field.
            var list = json.has("conditions") ? json.getAsJsonArray("conditions").asList() : java.util.List.<JsonElement>of();
            return list.stream().map(element -> LootItemCondition.fromJson(element.getAsJsonObject())).toArray(LootItemCondition[]::new);
        });
    }

    @Override
    public final ObjectArrayList<ItemStack> apply(ObjectArrayList<ItemStack> generatedLoot, LootContext context) {
        for (LootItemCondition condition : conditions) {
            if (!condition.test(context)) return generatedLoot;
        }
        return doApply(generatedLoot, context);
    }

    protected abstract ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> generatedLoot, LootContext context);
}
