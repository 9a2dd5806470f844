// Stand-in for Forge 47 on Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraftforge.client.model.data;

import net.minecraft.world.level.Level;

/** Client: model data per level; the mod reads its level field through an accessor mixin. */
public class ModelDataManager {
    private final Level level;

    public ModelDataManager(Level level) {
        this.level = level;
    }
}
