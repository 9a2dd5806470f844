// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.renderer.block;

import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

/** Finds each block state's baked model by its model location. */
public class BlockModelShaper {
    private Map<ResourceLocation, BakedModel> models = Map.of();

    /** What the model bake produced. */
    public void setModels(Map<ResourceLocation, BakedModel> models) {
        this.models = Map.copyOf(models);
    }

    /** stateToModelLocation: the block's id, variant "property=value,..." in the state's order. */
    public static ModelResourceLocation m_110895_(BlockState state) {
        String variant = state.m_61148_().entrySet().stream()
                .map(entry -> entry.getKey() + "=" + String.valueOf(entry.getValue()).toLowerCase(Locale.ROOT))
                .collect(Collectors.joining(","));
        return new ModelResourceLocation(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()), variant);
    }

    /** getBlockModel. */
    public BakedModel m_110893_(BlockState state) {
        // A state with no baked model gives null here; the game falls back to its missing model.
        return models.get(m_110895_(state));
    }
}
