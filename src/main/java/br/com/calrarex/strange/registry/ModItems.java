/*
 * Registers every item of the mod under the strangearts namespace: three armor pieces, the cloak,
 * the Darkhold, seven awakening items and seven antidotes. Two helpers build the repeated kinds.
 * awakening makes an item tied to a power id, and removal makes an antidote tied to a hero id. The
 * same seven ids appear in both groups.
 */
package br.com.calrarex.strange.registry;

import br.com.calrarex.strange.item.CloakOfLevitationItem;
import br.com.calrarex.strange.item.PowerAwakeningItem;
import br.com.calrarex.strange.item.PowerRemovalItem;
import br.com.calrarex.strange.item.StrangeArmorItem;
import br.com.calrarex.strange.item.StrangeArmorMaterial;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    /**
     * Must stay the first static field. The initializers below call ITEMS.register in declaration
     * order, and if it moved lower it would still be null when they run.
     */
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "strangearts");
    /**
     * The three armor pieces share StrangeArmorMaterial.INSTANCE and differ only in their
     * ArmorItem.Type.
     */
    public static final RegistryObject<Item> STRANGE_CHESTPLATE = ITEMS.register("strange_chestplate", () -> new StrangeArmorItem(StrangeArmorMaterial.INSTANCE, ArmorItem.Type.CHESTPLATE, new Item.Properties().m_41497_(Rarity.RARE).m_41486_()));
    public static final RegistryObject<Item> STRANGE_LEGGINGS = ITEMS.register("strange_leggings", () -> new StrangeArmorItem(StrangeArmorMaterial.INSTANCE, ArmorItem.Type.LEGGINGS, new Item.Properties().m_41497_(Rarity.RARE).m_41486_()));
    public static final RegistryObject<Item> STRANGE_BOOTS = ITEMS.register("strange_boots", () -> new StrangeArmorItem(StrangeArmorMaterial.INSTANCE, ArmorItem.Type.BOOTS, new Item.Properties().m_41497_(Rarity.RARE).m_41486_()));
    public static final RegistryObject<Item> CLOAK_OF_LEVITATION = ITEMS.register("cloak_of_levitation", () -> new CloakOfLevitationItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> DARKHOLD = ITEMS.register("darkhold", () -> new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * The first argument is the registry name and the second is the power id passed to
     * PowerAwakeningItem. The two differ, so look items up by the first.
     */
    public static final RegistryObject<Item> MYSTIC_MANUSCRIPT = awakening("mystic_manuscript", "strange");
    public static final RegistryObject<Item> MUTANT_SERUM = awakening("mutant_serum", "vampira");
    public static final RegistryObject<Item> SOUL_CATALYST = awakening("soul_catalyst", "adam");
    public static final RegistryObject<Item> TRICKSTER_RELIC = awakening("trickster_relic", "loki");
    public static final RegistryObject<Item> ETERNAL_SPARK = awakening("eternal_spark", "ikaris");
    public static final RegistryObject<Item> DRAGON_SCROLL = awakening("dragon_scroll", "iron_fist");
    public static final RegistryObject<Item> SCARLET_CROWN = awakening("scarlet_crown", "wanda");

    /**
     * Each antidote's registry name is built from the hero id. For example, removal("iron_fist",
     * 0xDAA540) registers iron_fist_antidote. The int is passed on to PowerRemovalItem.
     */
    public static final RegistryObject<Item> STRANGE_ANTIDOTE = removal("strange", 0xDB8E35);
    public static final RegistryObject<Item> VAMPIRA_ANTIDOTE = removal("vampira", 0x94B85C);
    public static final RegistryObject<Item> ADAM_ANTIDOTE = removal("adam", 0xF2CC64);
    public static final RegistryObject<Item> LOKI_ANTIDOTE = removal("loki", 0x409E74);
    public static final RegistryObject<Item> IKARIS_ANTIDOTE = removal("ikaris", 0x669BD1);
    public static final RegistryObject<Item> IRON_FIST_ANTIDOTE = removal("iron_fist", 0xDAA540);
    public static final RegistryObject<Item> WANDA_ANTIDOTE = removal("wanda", 0xD72755);

    private ModItems() {
    }

    /**
     * Unlike awakening, this properties chain uses Rarity.RARE and has no m_41486_ call.
     */
    private static RegistryObject<Item> removal(String hero, int color) {
        return ITEMS.register(hero + "_antidote", () -> new PowerRemovalItem(hero, color, new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE)));
    }

    /**
     * Registers under the given name as it stands, with no suffix added, and uses Rarity.EPIC.
     */
    private static RegistryObject<Item> awakening(String item, String power) {
        return ITEMS.register(item, () -> new PowerAwakeningItem(power, new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
    }
}
