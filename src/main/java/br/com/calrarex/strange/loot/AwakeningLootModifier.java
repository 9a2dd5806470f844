/*
 * A Forge global loot modifier that appends one randomly chosen awakening item to the generated
 * loot. SERIALIZERS has to be registered on the mod event bus for AWAKENING to exist; its codec
 * reads only the standard conditions, and codec() hands that same codec back when Forge needs it.
 */
package br.com.calrarex.strange.loot;

import br.com.calrarex.strange.item.PowerAwakeningItem;
import br.com.calrarex.strange.registry.ModItems;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.List;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * Adds one awakening item, picked at random, to loot its conditions accept. Which tables and how
 * often come from data/strangearts/loot_modifiers/awakening.json.
 */
public final class AwakeningLootModifier extends LootModifier {
    public static final DeferredRegister<Codec<? extends IGlobalLootModifier>> SERIALIZERS = DeferredRegister.create(ForgeRegistries.Keys.GLOBAL_LOOT_MODIFIER_SERIALIZERS, "strangearts");
    public static final RegistryObject<Codec<AwakeningLootModifier>> AWAKENING = SERIALIZERS.register("awakening",
            () -> RecordCodecBuilder.create(instance -> codecStart(instance).apply(instance, AwakeningLootModifier::new)));

    public AwakeningLootModifier(final LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(final ObjectArrayList<ItemStack> loot, final LootContext context) {
        // The list is rebuilt on every roll from every item ModItems registered, keeping only
        // PowerAwakeningItem instances, so a new awakening item joins the pool with no change
        // here; the pool must hold at least one item for the pick below.
        final List<Item> awakenings = ModItems.ITEMS.getEntries().stream().map(RegistryObject::get)
                .filter(item -> item instanceof PowerAwakeningItem).toList();
        // The index is the random value scaled by the list size and truncated; with four items, a
        // value of 0.6 gives 2.4 and picks index 2.
        loot.add(new ItemStack(awakenings.get((int) (context.m_230907_().m_188501_() * awakenings.size()))));
        return loot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return AWAKENING.get();
    }
}
