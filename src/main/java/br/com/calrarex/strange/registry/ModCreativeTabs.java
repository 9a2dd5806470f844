/*
 * Defines the creative tab that lists the mod's armor, cloak, Darkhold, power items and antidotes.
 * TABS is public so that the caller can register it on the mod event bus.
 */
package br.com.calrarex.strange.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS = DeferredRegister.create(Registries.f_279569_, "strangearts");
    /**
     * The title uses the key creative_tab.calrarex.strange_arts, whose namespace differs from the
     * registry's strangearts, so language files must use this exact key. The icon and the item
     * list are lambdas that call ModItems getters only when invoked, after the items are
     * registered.
     */
    public static final RegistryObject<CreativeModeTab> STRANGE_ARTS = TABS.register("strange_arts", () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("creative_tab.calrarex.strange_arts")).m_257737_(() -> new ItemStack(ModItems.CLOAK_OF_LEVITATION.get())).m_257501_((parameters, output) -> {
        // Items appear in the tab in the order they are accepted here. A new item needs its own
        // line, or it stays out of the tab.
        output.m_246326_(ModItems.STRANGE_CHESTPLATE.get());
        output.m_246326_(ModItems.STRANGE_LEGGINGS.get());
        output.m_246326_(ModItems.STRANGE_BOOTS.get());
        output.m_246326_(ModItems.CLOAK_OF_LEVITATION.get());
        output.m_246326_(ModItems.DARKHOLD.get());
        output.m_246326_(ModItems.MYSTIC_MANUSCRIPT.get());
        output.m_246326_(ModItems.MUTANT_SERUM.get());
        output.m_246326_(ModItems.SOUL_CATALYST.get());
        output.m_246326_(ModItems.TRICKSTER_RELIC.get());
        output.m_246326_(ModItems.ETERNAL_SPARK.get());
        output.m_246326_(ModItems.DRAGON_SCROLL.get());
        output.m_246326_(ModItems.SCARLET_CROWN.get());
        output.m_246326_(ModItems.STRANGE_ANTIDOTE.get());
        output.m_246326_(ModItems.VAMPIRA_ANTIDOTE.get());
        output.m_246326_(ModItems.ADAM_ANTIDOTE.get());
        output.m_246326_(ModItems.LOKI_ANTIDOTE.get());
        output.m_246326_(ModItems.IKARIS_ANTIDOTE.get());
        output.m_246326_(ModItems.IRON_FIST_ANTIDOTE.get());
        output.m_246326_(ModItems.WANDA_ANTIDOTE.get());
    }).m_257652_());

    private ModCreativeTabs() {
    }
}
