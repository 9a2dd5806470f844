// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.storage.loot;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/** The loot table being rolled and its random source. */
public class LootContext {
    private final ResourceLocation queriedLootTableId;
    private final RandomSource random;

    public LootContext(ResourceLocation queriedLootTableId, RandomSource random) {
        this.queriedLootTableId = queriedLootTableId;
        this.random = random;
    }

    /** getRandom. */
    public RandomSource m_230907_() {
        return random;
    }

    /** Forge: the id of the table being rolled. */
    public ResourceLocation getQueriedLootTableId() {
        return queriedLootTableId;
    }
}
