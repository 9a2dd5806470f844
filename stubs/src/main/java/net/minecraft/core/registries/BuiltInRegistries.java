// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.core.registries;

import java.lang.invoke.MethodHandles;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

public final class BuiltInRegistries {
    /** BLOCK. */
    public static final MappedRegistry<Block> f_256975_ = new MappedRegistry<>(new ResourceLocation("block"));
    /** ITEM. */
    public static final MappedRegistry<Item> f_257033_ = new MappedRegistry<>(new ResourceLocation("item"));
    public static final MappedRegistry<CreativeModeTab> CREATIVE_MODE_TAB = new MappedRegistry<>(new ResourceLocation("creative_mode_tab"));
    /** ENTITY_TYPE: Forge's entity type registry is this one. */
    public static final MappedRegistry<net.minecraft.world.entity.EntityType<?>> f_256780_ = new MappedRegistry<>(new ResourceLocation("entity_type"));
    /** MOB_EFFECT. */
    public static final MappedRegistry<MobEffect> f_256974_ = new MappedRegistry<>(new ResourceLocation("mob_effect"));

    static {
        // The vanilla blocks register themselves here.
        try {
            MethodHandles.lookup().ensureInitialized(Blocks.class);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private BuiltInRegistries() {
    }
}
