// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.nbt;

import java.util.Locale;
import java.util.Map;

import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public final class NbtUtils {
    private NbtUtils() {
    }

    /** writeBlockState: the block id as Name and each property value by name under Properties. */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString());
        if (!state.m_61148_().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> entry : state.m_61148_().entrySet()) {
                properties.m_128359_(entry.getKey().toString(), name(entry.getValue()));
            }
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }

    /** readBlockState: air for a missing or unknown block; unknown property values keep the default. */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128441_("Name")) return Blocks.f_50016_.m_49966_();
        // A malformed Name gives air here, where the game parses it with the throwing constructor.
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
        Block block = id == null ? null : blocks.lookup(id).orElse(null);
        if (block == null) return Blocks.f_50016_.m_49966_();
        BlockState state = block.m_49966_();
        CompoundTag properties = tag.m_128469_("Properties");
        for (Property<?> property : state.m_61148_().keySet()) {
            state = with(state, property, properties.m_128461_(property.toString()));
        }
        return state;
    }

    private static <T extends Comparable<T>> BlockState with(BlockState state, Property<T> property, String value) {
        for (T candidate : property.m_6908_()) {
            if (name(candidate).equals(value)) return state.m_61124_(property, candidate);
        }
        return state;
    }

    private static String name(Object value) {
        // Enum values are named by their lowercased constant name; the game asks the property,
        // which uses each value's serialized name.
        return value instanceof Enum<?> e ? e.name().toLowerCase(Locale.ROOT) : value.toString();
    }
}
