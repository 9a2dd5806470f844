package br.com.calrarex.strange.mixin.client;

import net.minecraft.world.level.Level;
import net.minecraftforge.client.model.data.ModelDataManager;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the level a model data manager belongs to.
 */
@Mixin(value = ModelDataManager.class, remap = false)
public interface ModelDataManagerAccessor {
    /**
     * Uses the field name as written, since remap is off for this Forge class.
     */
    @Accessor("level")
    Level strangearts$level();
}
