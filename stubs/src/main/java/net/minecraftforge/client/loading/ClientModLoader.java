// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.client.loading;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockColors;
import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.client.renderer.block.BlockModelShaper;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.SimpleBakedModel;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterClientReloadListenersEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RegisterShadersEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * What the game's client start does for the mods, on their mod bus, in the game's order: key
 * mappings, colour handlers, reload listeners, shaders, dimension effects, entity layer
 * definitions and renderers (the renderers are then built, the player skins among them, and
 * layers added), the block model bake, the first resource load, and last the client setup.
 */
public final class ClientModLoader {
    public static final BlockColors BLOCK_COLORS = new BlockColors();
    public static final ItemColors ITEM_COLORS = new ItemColors();
    /** Dimension sky effects by id. */
    public static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new LinkedHashMap<>();

    private ClientModLoader() {
    }

    /**
     * Posts every client event once, in one pass, unlike Forge, where they come from the game's
     * own start-up and the shader, model-bake and entity-renderer events are posted again on each
     * resource reload.
     */
    public static void load(IEventBus modBus) {
        Minecraft mc = Minecraft.m_91087_();
        ReloadableResourceManager resources = (ReloadableResourceManager) mc.m_91098_();
        modBus.post(new RegisterKeyMappingsEvent(mc.f_91066_));
        modBus.post(new RegisterColorHandlersEvent.Block(BLOCK_COLORS));
        modBus.post(new RegisterColorHandlersEvent.Item(ITEM_COLORS, BLOCK_COLORS));
        modBus.post(new RegisterClientReloadListenersEvent(resources));
        modBus.post(new RegisterShadersEvent(resources));
        modBus.post(new RegisterDimensionSpecialEffectsEvent(EFFECTS));
        EntityRenderersEvent.RegisterLayerDefinitions layers = new EntityRenderersEvent.RegisterLayerDefinitions();
        modBus.post(layers);
        layers.definitions().forEach((location, definition) -> mc.m_167973_().register(location, definition.get()));
        EntityRenderersEvent.RegisterRenderers providers = new EntityRenderersEvent.RegisterRenderers();
        modBus.post(providers);
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(mc.m_91290_(), mc.m_167973_());
        Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
        providers.providers().forEach((type, provider) -> renderers.put(type, provider.m_174009_(context)));
        Map<String, EntityRenderer<? extends Player>> skins = new LinkedHashMap<>();
        skins.put("default", new PlayerRenderer(context, false));
        skins.put("slim", new PlayerRenderer(context, true));
        mc.m_91290_().setRenderers(renderers, skins);
        modBus.post(new EntityRenderersEvent.AddLayers(skins));
        Map<ResourceLocation, BakedModel> models = new LinkedHashMap<>();
        for (Block block : BuiltInRegistries.f_256975_) {
            // Without the game's model files, every block's model is a full cube named after it.
            BakedModel model = SimpleBakedModel.cube(new TextureAtlasSprite(BuiltInRegistries.f_256975_.m_7981_(block)));
            for (BlockState state : block.m_49965_().m_61056_()) models.put(BlockModelShaper.m_110895_(state), model);
        }
        modBus.post(new ModelEvent.ModifyBakingResult(models));
        mc.m_91289_().m_110907_().setModels(models);
        resources.reload();
        modBus.post(new FMLClientSetupEvent());
    }
}
