/*
 * Registers the mod's client-only pieces on the mod event bus: a shader, a model reload listener,
 * item tints, entity renderers, extra player render layers, baked model layer definitions, key
 * mappings, and setup-time hooks for a Curios renderer and animations. Forge calls each static
 * handler when it posts the matching event, so nothing here runs on a dedicated server. The layer
 * locations and key mappings are public constants, created once and then registered by the
 * handlers below.
 */
package br.com.calrarex.strange.client;

import br.com.calrarex.strange.client.model.CloneCloakModel;
import br.com.calrarex.strange.client.model.StrangeSkinArmorModel;
import br.com.calrarex.strange.client.render.AstralBodyRenderer;
import br.com.calrarex.strange.client.render.CloakOfLevitationRenderer;
import br.com.calrarex.strange.client.render.GeneratedBlockbenchModels;
import br.com.calrarex.strange.client.render.HeldDarkholdLayer;
import br.com.calrarex.strange.client.render.HeroEffectRenderer;
import br.com.calrarex.strange.client.render.HeroHandLayer;
import br.com.calrarex.strange.client.render.HeroProjectileRenderer;
import br.com.calrarex.strange.client.render.MirrorAirFold;
import br.com.calrarex.strange.client.render.MysticBarrierRenderer;
import br.com.calrarex.strange.client.render.MysticBoltRenderer;
import br.com.calrarex.strange.client.render.MysticConstructRenderer;
import br.com.calrarex.strange.client.render.MysticPortalRenderer;
import br.com.calrarex.strange.client.render.MysticStepSealRenderer;
import br.com.calrarex.strange.client.render.TelekineticBlockRenderer;
import br.com.calrarex.strange.item.PowerRemovalItem;
import br.com.calrarex.strange.registry.ModEntities;
import br.com.calrarex.strange.registry.ModItems;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.registries.RegistryObject;
import net.threetag.palladium.client.renderer.entity.CustomProjectileRenderer;
import net.threetag.palladium.event.PalladiumClientEvents;

import top.theillusivec4.curios.api.client.CuriosRendererRegistry;

@Mod.EventBusSubscriber(modid = "strangearts", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class ClientModEvents {
    /**
     * Both armour layers share one resource location and differ only in layer name, which keeps
     * the wide and slim model variants as separate keys.
     */
    public static final ModelLayerLocation STRANGE_ARMOR_LAYER = new ModelLayerLocation(new ResourceLocation("strangearts", "strange_skin_armor"), "wide");
    public static final ModelLayerLocation STRANGE_ARMOR_SLIM_LAYER = new ModelLayerLocation(new ResourceLocation("strangearts", "strange_skin_armor"), "slim");
    public static final ModelLayerLocation CLONE_CLOAK_LAYER = new ModelLayerLocation(new ResourceLocation("strangearts", "clone_cloak"), "main");

    /**
     * Each mapping is built once with a translation key, a default key and a shared category. The
     * defaults are R, F8, V, F9 and M in declaration order, but players can rebind them, so the
     * raw key code is not a reliable test.
     */
    public static final KeyMapping RETURN_ASTRAL = new KeyMapping("key.calrarex.return_astral", InputConstants.Type.KEYSYM, InputConstants.KEY_R, "key.categories.calrarex");
    public static final KeyMapping TOGGLE_AIR_STEPS = new KeyMapping("key.calrarex.toggle_air_steps", InputConstants.Type.KEYSYM, InputConstants.KEY_F8, "key.categories.calrarex");
    public static final KeyMapping TOGGLE_SUIT = new KeyMapping("key.calrarex.toggle_suit", InputConstants.Type.KEYSYM, InputConstants.KEY_V, "key.categories.calrarex");
    public static final KeyMapping CYCLE_POWERS = new KeyMapping("key.strangearts.cycle_powers", InputConstants.Type.KEYSYM, InputConstants.KEY_F9, "key.categories.calrarex");
    public static final KeyMapping MIRROR_EXIT = new KeyMapping("key.strangearts.mirror_exit", InputConstants.Type.KEYSYM, InputConstants.KEY_M, "key.categories.calrarex");

    /**
     * Private constructor, because the class only holds static handlers and constants.
     */
    private ClientModEvents() {
    }

    @SubscribeEvent
    public static void shaders(RegisterShadersEvent event) {
        // Hands the whole shader event to MirrorAirFold, which does its own registration.
        MirrorAirFold.register(event);
    }

    @SubscribeEvent
    public static void reloadModels(RegisterClientReloadListenersEvent event) {
        // As a reload listener, the singleton is processed on the initial resource load and again
        // on every later resource reload.
        event.registerReloadListener(GeneratedBlockbenchModels.INSTANCE);
    }

    @SubscribeEvent
    public static void itemColors(RegisterColorHandlersEvent.Item event) {
        // Scans every registered mod item rather than a fixed list, so a newly added
        // PowerRemovalItem gets a tint without changes here.
        for (RegistryObject<Item> entry : ModItems.ITEMS.getEntries()) {
            if (entry.get() instanceof PowerRemovalItem antidote) {
                // Tint index 0 takes the item's own colour, and every other layer returns opaque
                // white, which leaves that texture layer unchanged. For a two-layer item, only the
                // first layer is coloured.
                event.register((stack, layer) -> layer == 0 ? antidote.color() : 0xFFFFFFFF, antidote);
            }
        }
    }

    @SubscribeEvent
    public static void renderers(EntityRenderersEvent.RegisterRenderers event) {
        // Each factory is stored here and invoked later when the entity renderers are built.
        // NATIVE_SPELL reuses Palladium's generic projectile renderer instead of a renderer from
        // this mod.
        event.registerEntityRenderer(ModEntities.MYSTIC_PORTAL.get(), MysticPortalRenderer::new);
        event.registerEntityRenderer(ModEntities.ASTRAL_BODY.get(), AstralBodyRenderer::new);
        event.registerEntityRenderer(ModEntities.MYSTIC_CONSTRUCT.get(), MysticConstructRenderer::new);
        event.registerEntityRenderer(ModEntities.MYSTIC_BARRIER.get(), MysticBarrierRenderer::new);
        event.registerEntityRenderer(ModEntities.MYSTIC_BOLT.get(), MysticBoltRenderer::new);
        event.registerEntityRenderer(ModEntities.MYSTIC_STEP_SEAL.get(), MysticStepSealRenderer::new);
        event.registerEntityRenderer(ModEntities.HERO_EFFECT.get(), HeroEffectRenderer::new);
        event.registerEntityRenderer(ModEntities.HERO_PROJECTILE.get(), HeroProjectileRenderer::new);
        event.registerEntityRenderer(ModEntities.NATIVE_SPELL.get(), CustomProjectileRenderer::new);
        event.registerEntityRenderer(ModEntities.TELEKINETIC_BLOCK.get(), TelekineticBlockRenderer::new);
    }

    @SubscribeEvent
    public static void heroLayers(EntityRenderersEvent.AddLayers event) {
        // getSkins yields each player model variant, such as default and slim, and getSkin can
        // return null, hence the check. Both layers go on every variant so they appear whatever
        // model a player uses, and HeroHandLayer is added before HeldDarkholdLayer.
        for (String skin : event.getSkins()) {
            PlayerRenderer renderer = event.getSkin(skin);
            if (renderer != null) {
                renderer.addLayer(new HeroHandLayer(renderer));
                renderer.addLayer(new HeldDarkholdLayer(renderer));
            }
        }
    }

    @SubscribeEvent
    public static void layerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
        // Forge invokes these method references when model layers are baked. Each factory must
        // stay paired with its matching wide, slim or cloak location.
        event.registerLayerDefinition(STRANGE_ARMOR_LAYER, StrangeSkinArmorModel::createWideLayer);
        event.registerLayerDefinition(STRANGE_ARMOR_SLIM_LAYER, StrangeSkinArmorModel::createSlimLayer);
        event.registerLayerDefinition(CLONE_CLOAK_LAYER, CloneCloakModel::createLayer);
    }

    @SubscribeEvent
    public static void keys(RegisterKeyMappingsEvent event) {
        // A mapping only appears in the controls menu and receives input once it is registered
        // here.
        event.register(MIRROR_EXIT);
        event.register(RETURN_ASTRAL);
        event.register(TOGGLE_AIR_STEPS);
        event.register(TOGGLE_SUIT);
        event.register(CYCLE_POWERS);
    }

    @SubscribeEvent
    public static void clientSetup(FMLClientSetupEvent event) {
        // Curios draws the cloak through this renderer when the item is worn in a curio slot.
        CuriosRendererRegistry.register(ModItems.CLOAK_OF_LEVITATION.get(), CloakOfLevitationRenderer::new);
        StrangePlayerAnimations.register();
        // The lambda is only queued here. Palladium calls it when it fires its animation
        // registration event, and the animation is then addressed by the id
        // strangearts:hero_combat.
        PalladiumClientEvents.REGISTER_ANIMATIONS.register(registrar ->
                registrar.accept(ResourceLocation.fromNamespaceAndPath("strangearts", "hero_combat"), new HeroCombatAnimation())
        );
    }
}
