/*
 * Supplies two layer definitions of the player mesh, one for each arm width. Both are grown by the
 * same SUIT deformation, so the suit covers the skin without sharing its surface.
 */
package br.com.calrarex.strange.client.model;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

/**
 * The Strange suit worn as a second skin: the player mesh in the 64x64 skin layout, inflated just
 * enough to sit over the skin, with 4-pixel arms (wide) or 3-pixel arms (slim) to match the wearer.
 */
public final class StrangeSkinArmorModel {
    /**
     * Both layers share this deformation, so wide and slim suits sit at the same offset over the
     * skin.
     */
    private static final CubeDeformation SUIT = new CubeDeformation(0.1F);

    private StrangeSkinArmorModel() {}

    public static LayerDefinition createWideLayer() {
        return LayerDefinition.m_171565_(PlayerModel.m_170825_(SUIT, false), 64, 64);
    }

    public static LayerDefinition createSlimLayer() {
        return LayerDefinition.m_171565_(PlayerModel.m_170825_(SUIT, true), 64, 64);
    }
}
