// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level;

import net.minecraftforge.client.model.data.ModelDataManager;

/** A block view the client draws from; Forge adds its model data. */
public interface BlockAndTintGetter extends BlockGetter {
    default ModelDataManager getModelDataManager() {
        return null;
    }
}
