/*
 * Checks the mod's items end to end. A power-awakening item grants the strange superpower through
 * Palladium, and only the matching antidote removes it. The creative tab mirrors the item
 * registry, and a loot modifier puts awakening items into one chest table only. The use helper
 * puts a fresh stack in the main hand and calls the item's use method directly, so each assertion
 * reads that stack's count afterwards.
 */
package br.com.calrarex.strange.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.registry.ModCreativeTabs;
import br.com.calrarex.strange.registry.ModItems;
import br.com.calrarex.strange.service.MysticCombatService;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraftforge.common.loot.LootModifierManager;
import net.minecraftforge.registries.RegistryObject;
import net.threetag.palladium.power.SuperpowerUtil;
import net.threetag.palladium.power.ability.AbilityReference;

import org.junit.jupiter.api.Test;

class ItemsTest {
    /**
     * Superpower id shared by the grant checks and the astral_shield ability lookup.
     */
    private static final ResourceLocation STRANGE = new ResourceLocation("strangearts", "strange");

    /**
     * Returns the same stack that was placed in the hand, so the caller can see whether the item
     * consumed it (empty) or left its count at 1.
     */
    private static ItemStack use(ServerPlayer player, RegistryObject<Item> item) {
        ItemStack stack = new ItemStack(item.get());
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        item.get().m_7203_(player.m_9236_(), player, InteractionHand.MAIN_HAND);
        return stack;
    }

    @Test
    void awakeningGrantsItsPowerAndOnlyItsOwnAntidoteTakesItAway() {
        ServerPlayer player = TestHost.player();
        assertTrue(use(player, ModItems.MYSTIC_MANUSCRIPT).m_41619_());
        assertTrue(SuperpowerUtil.hasSuperpower(player, STRANGE));
        // A second manuscript used while the power is already held is not consumed.
        assertEquals(1, use(player, ModItems.MYSTIC_MANUSCRIPT).m_41613_());

        // An antidote for another power is refused and leaves the power in place; only the strange
        // antidote is consumed and removes it.
        assertEquals(1, use(player, ModItems.LOKI_ANTIDOTE).m_41613_());
        assertTrue(SuperpowerUtil.hasSuperpower(player, STRANGE));
        assertTrue(use(player, ModItems.STRANGE_ANTIDOTE).m_41619_());
        assertFalse(SuperpowerUtil.hasSuperpower(player, STRANGE));

        // With this ability field set, the manuscript grants the power again but keeps its count
        // at 1.
        player.m_150110_().f_35937_ = true;
        assertEquals(1, use(player, ModItems.MYSTIC_MANUSCRIPT).m_41613_());
        assertTrue(SuperpowerUtil.hasSuperpower(player, STRANGE));
    }

    @Test
    void anAntidoteDrunkWhileShieldingEndsTheShield() {
        ServerPlayer player = TestHost.player();
        use(player, ModItems.MYSTIC_MANUSCRIPT);
        TestHost.tick(player, 1);
        new AbilityReference(STRANGE, "astral_shield").getEntry(player).keyPressed(player, true);
        TestHost.tick(player, 1);
        assertTrue(MysticCombatService.isShielding(player));
        use(player, ModItems.STRANGE_ANTIDOTE);
        assertFalse(MysticCombatService.isShielding(player));
    }

    @Test
    void creativeTabListsEveryItemInRegistrationOrder() {
        TestHost.register();
        assertEquals(ModItems.ITEMS.getEntries().stream().map(RegistryObject::get).toList(),
                ModCreativeTabs.STRANGE_ARTS.get().displayItems().stream().map(ItemStack::m_41720_).toList());
        // Pins the registry at 19 entries, so adding or removing an item means updating this
        // number along with the tab order check above.
        assertEquals(19, ModItems.ITEMS.getEntries().size());
    }

    @Test
    void awakeningLootGoesOnlyIntoItsTableWhenTheChanceHits() throws Exception {
        TestHost.register();
        LootModifierManager manager = new LootModifierManager();
        ResourceLocation library = new ResourceLocation("minecraft", "chests/stronghold_library");

        // The context's random source returns a fixed float. At 0.1 the stronghold library chest
        // gains exactly one awakening item. At 0.5 in the same table, or at 0.1 in a dungeon
        // chest, nothing is added.
        ObjectArrayList<ItemStack> lucky = manager.modifyLoot(new ObjectArrayList<>(), new LootContext(library, () -> 0.1F));
        assertEquals(1, lucky.size());
        assertTrue(lucky.get(0).m_41720_() instanceof PowerAwakeningItem);

        assertTrue(manager.modifyLoot(new ObjectArrayList<>(), new LootContext(library, () -> 0.5F)).isEmpty());
        assertTrue(manager.modifyLoot(new ObjectArrayList<>(),
                new LootContext(new ResourceLocation("minecraft", "chests/simple_dungeon"), () -> 0.1F)).isEmpty());
    }
}
