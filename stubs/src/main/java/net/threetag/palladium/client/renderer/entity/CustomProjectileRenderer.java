// Stand-in for the Palladium powers mod (not on any reachable registry): only what strangearts calls.
package net.threetag.palladium.client.renderer.entity;

import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.entity.CustomProjectile;

/**
 * Palladium draws a projectile with the appearance its power JSON gives it; the stand-in's
 * projectiles carry none, so nothing is drawn.
 */
public class CustomProjectileRenderer extends EntityRenderer<CustomProjectile> {
    public CustomProjectileRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation m_5478_(CustomProjectile entity) {
        return TextureAtlas.f_118259_;
    }
}
