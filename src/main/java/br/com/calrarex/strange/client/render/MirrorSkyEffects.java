/*
 * Registers overworld-style sky effects for the mirror dimension, keyed by the location of
 * MIRROR_WORLD, and overrides one inherited float so that it always returns CLOUD_HEIGHT. Apart
 * from that value, everything else is inherited from the overworld effects.
 */
package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.service.MirrorDimensionService;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "strangearts", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MirrorSkyEffects extends DimensionSpecialEffects.OverworldEffects {

    private static final float CLOUD_HEIGHT = -88.0F;

    private MirrorSkyEffects() {
    }

    @SubscribeEvent
    public static void register(RegisterDimensionSpecialEffectsEvent event) {
        event.register(MirrorDimensionService.MIRROR_WORLD.m_135782_(), new MirrorSkyEffects());
    }

    @Override
    public float m_108871_() {
        return CLOUD_HEIGHT;
    }
}
