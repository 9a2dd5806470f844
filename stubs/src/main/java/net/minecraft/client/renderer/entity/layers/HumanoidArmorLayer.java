// Stand-in for Minecraft 1.20.1 with Forge 47 (host program, not rebuilt): only what strangearts needs.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

/**
 * Draws each armour piece worn in its own slot: the inner model for leggings, the outer for the
 * rest, posed as the wearer's model and showing only the slot's parts; the item's client
 * extensions may hand another model, which takes the same pose and parts (Forge's hook). The
 * texture is the material's <namespace>:textures/models/armor/<name>_layer_1 (2 for leggings).
 */
public class HumanoidArmorLayer<T extends LivingEntity, M extends HumanoidModel<T>, A extends HumanoidModel<T>> extends RenderLayer<T, M> {
    private final A inner;
    private final A outer;

    public HumanoidArmorLayer(RenderLayerParent<T, M> renderer, A inner, A outer) {
        super(renderer);
        this.inner = inner;
        this.outer = outer;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, T entity, float limbSwing,
                        float limbSwingAmount, float partialTick, float ageInTicks, float netHeadYaw, float headPitch) {
        for (EquipmentSlot slot : new EquipmentSlot[] {EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET, EquipmentSlot.HEAD}) {
            ItemStack stack = entity.m_6844_(slot);
            if (!(stack.m_41720_() instanceof ArmorItem armor) || armor.m_40402_() != slot) continue;
            A original = slot == EquipmentSlot.LEGS ? inner : outer;
            m_117386_().m_102872_(original);
            showSlot(original, slot);
            HumanoidModel<?> model = IClientItemExtensions.of(stack).getHumanoidArmorModel(entity, stack, slot, original);
            if (model != original) {
                original.m_102872_((HumanoidModel<T>) model);
                showSlot(model, slot);
            }
            // The item is never asked for its own armour texture, unlike Forge's layer, which lets
            // the item replace this path through its armour texture hook.
            ResourceLocation name = new ResourceLocation(armor.m_40401_().m_6082_());
            ResourceLocation texture = new ResourceLocation(name.m_135827_(),
                    "textures/models/armor/" + name.m_135815_() + "_layer_" + (slot == EquipmentSlot.LEGS ? 2 : 1) + ".png");
            // Colour is always plain white and nothing else is drawn; the game's layer also tints
            // dyeable armour and adds its overlay layer, armour trims and the enchantment glint.
            model.m_7695_(pose, buffers.m_6299_(RenderType.m_110431_(texture)), light, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
        }
    }

    /** setPartVisibility: only the seven humanoid parts the slot covers show. */
    private static void showSlot(HumanoidModel<?> model, EquipmentSlot slot) {
        model.f_102808_.f_104207_ = model.f_102809_.f_104207_ = slot == EquipmentSlot.HEAD;
        model.f_102810_.f_104207_ = slot == EquipmentSlot.CHEST || slot == EquipmentSlot.LEGS;
        model.f_102811_.f_104207_ = model.f_102812_.f_104207_ = slot == EquipmentSlot.CHEST;
        model.f_102813_.f_104207_ = model.f_102814_.f_104207_ = slot == EquipmentSlot.LEGS || slot == EquipmentSlot.FEET;
    }
}
