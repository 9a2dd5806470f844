/*
 * An armour item that hands Forge a client extension which swaps in a player-shaped model whenever
 * the piece is drawn. Two models, wide and slim, are built lazily from the layer definitions in
 * ClientModEvents and then reused for every wearer. On each call the chosen model's overlay parts
 * copy the pose and visibility of the matching parts of the model passed in, and that model is
 * returned for drawing.
 */
package br.com.calrarex.strange.item;

import br.com.calrarex.strange.client.ClientModEvents;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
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

            /**
             * The wide or slim skin armour, after the wearer's player model. Forge poses and shows
             * only the humanoid parts, so each overlay part follows the part it covers in original.
             */
            @Override
            public HumanoidModel<?> getHumanoidArmorModel(final LivingEntity entity, final ItemStack stack,
                                                          final EquipmentSlot slot, final HumanoidModel<?> original) {
                // Both models are built together, so checking wide alone is enough; they live as
                // long as this extension object.
                if (wide == null) {
                    wide = new PlayerModel<>(Minecraft.m_91087_().m_167973_().m_171103_(ClientModEvents.STRANGE_ARMOR_LAYER), false);
                    slim = new PlayerModel<>(Minecraft.m_91087_().m_167973_().m_171103_(ClientModEvents.STRANGE_ARMOR_SLIM_LAYER), true);
                }
                // Only a client player whose m_108564_ returns "slim" gets the slim model; every
                // other entity, including a non-player wearer, gets wide.
                PlayerModel<LivingEntity> model = entity instanceof AbstractClientPlayer player && "slim".equals(player.m_108564_()) ? slim : wide;
                // The two models are shared between wearers, so every part is copied again before
                // each return; skipping one would leave the previous wearer's pose on it.
                cover(model.f_103378_, original.f_102810_);
                cover(model.f_103374_, original.f_102812_);
                cover(model.f_103375_, original.f_102811_);
                cover(model.f_103376_, original.f_102814_);
                cover(model.f_103377_, original.f_102813_);
                return model;
            }
        });
    }

    private static void cover(final ModelPart overlay, final ModelPart part) {
        overlay.m_104315_(part);
        overlay.f_104207_ = part.f_104207_;
    }
}
