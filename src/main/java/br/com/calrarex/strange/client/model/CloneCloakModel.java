/*
 * Builds and poses a single-box cape model. createLayer defines the mesh that the constructor
 * later reads back by the name "cloak". pose sets the part's two rotations from a sampled cloth
 * motion, and the overriding draw method draws only that part. The part keeps its last angles
 * between frames, so callers must call pose before each draw.
 */
package br.com.calrarex.strange.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.Model;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.renderer.RenderType;

/**
 * The cape of the Images of Ikonn clones, which have no Curios slot for the real cloak: a 10x16x1
 * pixel panel hinged at the shoulders, on the 64x32 cape layout of LevitationCloakModel.TEXTURE.
 */
public final class CloneCloakModel extends Model {
    private final ModelPart cloak;

    public CloneCloakModel(ModelPart root) {
        super(RenderType::m_110458_);
        // The child name must match the one createLayer gives it, or the part cannot be found when
        // the model is built.
        this.cloak = root.m_171324_("cloak");
    }

    public static LayerDefinition createLayer() {
        MeshDefinition mesh = new MeshDefinition();
        mesh.m_171576_().m_171599_("cloak", CubeListBuilder.m_171558_().m_171514_(0, 0)
                .m_171488_(-5.0F, 0.0F, -1.0F, 10.0F, 16.0F, 1.0F, CubeDeformation.f_171458_), PartPose.f_171404_);
        // The 64 by 32 texture size must match the cape texture this model is drawn with.
        return LayerDefinition.m_171565_(mesh, 64, 32);
    }

    /** Swings the cape with the wearer's cloth: the shoulder and hem bends lift it, sway turns it. */
    public void pose(CloakMotion.GeneratedMotion motion) {
        // For example, shoulder 0.2 and hem 0.4 give 0.1 + 0.2 + 0.2 = 0.5. The 0.1 base keeps a
        // small tilt even when every motion value is zero.
        cloak.f_104203_ = 0.1F + motion.shoulder() + motion.hem() * 0.5F;
        cloak.f_104205_ = motion.sway();
    }

    @Override
    public void m_7695_(PoseStack pose, VertexConsumer out, int light, int overlay, float r, float g, float b, float a) {
        cloak.m_104306_(pose, out, light, overlay, r, g, b, a);
    }
}
