package br.com.calrarex.strange.item;

import br.com.calrarex.strange.client.ClientModEvents;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/** A piece of the Strange suit, drawn on the client with the skin-armour model. */
public class StrangeArmorItem extends ArmorItem {
    public StrangeArmorItem(final ArmorMaterial material, final ArmorItem.Type type, final Properties properties) {
        super(material, type, properties);
    }

    @Override
    public void initializeClient(final Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            // Baked on first use, once the client has the layer definitions.
            private PlayerModel<LivingEntity> wide;
            private PlayerModel<LivingEntity> slim;

            /** The wide or slim skin armour, after the wearer's player model. */
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(final LivingEntity entity, final ItemStack stack,
                                                          final EquipmentSlot slot, final HumanoidModel<?> original) {
                if (wide == null) {
                    wide = new PlayerModel<>(Minecraft.m_91087_().m_167973_().m_171103_(ClientModEvents.STRANGE_ARMOR_LAYER), false);
                    slim = new PlayerModel<>(Minecraft.m_91087_().m_167973_().m_171103_(ClientModEvents.STRANGE_ARMOR_SLIM_LAYER), true);
                }
                return entity instanceof AbstractClientPlayer player && "slim".equals(player.m_108564_()) ? slim : wide;
            }
        });
    }
}
