// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.item;

import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

public class Item implements ItemLike {
    private Object renderProperties;

    /** The client is always in process here, so the item's client extensions are taken as it is made (Forge's initClient). */
    public Item(Properties properties) {
        initializeClient(extensions -> renderProperties = extensions);
    }

    /** initializeClient (Forge's IForgeItem): hands the item's client extensions; none by default. */
    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
    }

    /** getRenderPropertiesInternal. */
    public Object getRenderPropertiesInternal() {
        return renderProperties;
    }

    @Override
    public Item m_5456_() {
        return this;
    }

    /** use: what a right click with the item in hand does; nothing by default. */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    @Override
    public String toString() {
        // Minecraft gives just the key's path here; this gives the whole key with its namespace.
        return String.valueOf(BuiltInRegistries.f_257033_.m_7981_(this));
    }

    /** Stack size, rarity and fire resistance: the host's display and physics, not used here. */
    public static class Properties {
        /** stacksTo. */
        public Properties m_41487_(int size) {
            return this;
        }

        /** rarity. */
        public Properties m_41497_(Rarity value) {
            return this;
        }

        /** fireResistant. */
        public Properties m_41486_() {
            return this;
        }
    }
}
