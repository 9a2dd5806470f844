/*
 * Renders an AstralBodyEntity by copying the body's state onto a cached RemotePlayer shell each
 * frame, then handing the shell to whichever renderer is looked up for it. Each body has one shell
 * in a WeakHashMap; it is built once with the owner's profile and dropped once the body is no
 * longer referenced. A closing body draws only solar motes and skips the shell. Decoys other than
 * Loki's also get the clone cape, posed in the player model's body space, and non-decoy bodies get
 * cosmic motes. For every body that reaches the shell, the base renderer runs last.
 */
package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.client.ClientModEvents;
import br.com.calrarex.strange.client.model.CloakMotion;
import br.com.calrarex.strange.client.model.CloneCloakModel;
import br.com.calrarex.strange.client.model.LevitationCloakModel;
import br.com.calrarex.strange.entity.AstralBodyEntity;

import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.resources.DefaultPlayerSkin;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/**
 * A body left behind by astral projection, or a decoy clone, drawn as its owner: a shell client
 * player with the owner's profile (so skin, model and player layers are the owner's) copies the
 * body's place, turn and equipment and goes through the player renderer. The shell is never in
 * the world, so the world's lookup by the owner's id never returns it and it is never hidden as
 * the owner may be. Images of Ikonn clones wear a cape, as they have no Curios slot for the cloak;
 * the projected body shows a few motes of its spirit link; a closing body dissolves into motes.
 */
public final class AstralBodyRenderer extends EntityRenderer<AstralBodyEntity> {
    /**
     * Keys are held weakly, so a body that is gone frees its shell. The shell's profile is fixed
     * when it is created, so an owner who appears later does not change an existing shell.
     */
    private final Map<AstralBodyEntity, RemotePlayer> shells = new WeakHashMap<>();
    private final CloneCloakModel cloak;

    public AstralBodyRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.5F;
        this.cloak = new CloneCloakModel(context.m_174023_(ClientModEvents.CLONE_CLOAK_LAYER));
    }

    @Override
    public void m_7392_(AstralBodyEntity body, float yaw, float partial, PoseStack pose, MultiBufferSource buffers, int light) {
        // Nothing is drawn for a body that reports m_20145_, or outside a ClientLevel, since the
        // shell needs a client level to be built in.
        if (body.m_20145_() || !(body.m_9236_() instanceof ClientLevel level)) return;
        float time = body.f_19797_ + partial;
        // The motes centre at 55% of the body's height; for a 1.8-block-tall body that is 0.99
        // blocks up.
        Vec3 chest = new Vec3(0, body.m_20206_() * 0.55, 0);
        if (body.isClosing()) {
            EnergyVfx.motes(DarkMagicBuffers.wrap(buffers, body).m_6299_(DarkMagicBuffers.PORTAL_SPARK), pose.m_85850_().m_252922_(),
                    chest, 0.6F, time, 12, EnergyVfx.SOLAR, 1.0F);
            // Returning here means a closing body draws neither the shell nor whatever the base
            // renderer adds.
            return;
        }
        // computeIfAbsent builds the shell only the first time a body is drawn; every later frame
        // reuses it.
        RemotePlayer shell = shells.computeIfAbsent(body, key -> new RemotePlayer(level, profile(key, level)));
        // Copying must come before rendering, so the player renderer reads this frame's position,
        // rotations and equipment.
        copy(body, shell);
        EntityRenderer<? super RemotePlayer> renderer = f_114476_.m_114382_(shell);
        renderer.m_7392_(shell, yaw, partial, pose, buffers, light);
        // The cape needs the PlayerRenderer's model to find the body part. If the looked-up
        // renderer is some other type, the cape is skipped.
        if (body.isDecoy() && !body.isLokiDecoy() && renderer instanceof PlayerRenderer players) {
            pose.m_85836_();
            // The player renderer's own placement of the model, then the model's body part.
            pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - Mth.m_14189_(partial, body.f_20884_, body.f_20883_)));
            // Without this replica of the renderer's transform, the cape would be drawn in entity
            // space instead of on the shell's torso.
            pose.m_85841_(-1.0F, -1.0F, 1.0F);
            pose.m_85837_(0.0D, -1.501D, 0.0D);
            players.m_7200_().f_102810_.m_104299_(pose);
            // Moves the cape 0.125 blocks, which is two model pixels, along +Z from the body
            // part's origin.
            pose.m_85837_(0.0D, 0.0D, 0.125D);
            cloak.pose(CloakMotion.sample(body, partial));
            cloak.m_7695_(pose, buffers.m_6299_(cloak.m_103119_(LevitationCloakModel.TEXTURE)), light, OverlayTexture.f_118083_, 1.0F, 1.0F, 1.0F, 1.0F);
            // Restores the pose, so the base renderer below sees the caller's transform.
            pose.m_85849_();
        } else if (!body.isDecoy()) {
            EnergyVfx.motes(DarkMagicBuffers.wrap(buffers, body).m_6299_(DarkMagicBuffers.PORTAL_SPARK), pose.m_85850_().m_252922_(),
                    chest, 0.5F, time, 5, EnergyVfx.COSMIC, 0.6F);
        }
        super.m_7392_(body, yaw, partial, pose, buffers, light);
    }

    /** The owner's profile when the owner is in this world, else one with only the owner's id. */
    private static GameProfile profile(AstralBodyEntity body, ClientLevel level) {
        // When the body has no owner id, its own id is used, so the lookup and the default skin
        // always have an id.
        UUID id = body.getOwnerId().orElse(body.m_20148_());
        Player owner = level.m_46003_(id);
        // A missing owner gives a profile holding only the id and an empty name, never null, so
        // the shell can still be built.
        return owner != null ? owner.m_36316_() : new GameProfile(id, "");
    }

    /** Place, turn, age and equipment, old and new values, so the shell interpolates as the body does. */
    private static void copy(AstralBodyEntity body, RemotePlayer shell) {
        // The fields assigned after this call take the body's previous-tick values, so the shell
        // interpolates from where the body was rather than snapping.
        shell.m_7678_(body.m_20185_(), body.m_20186_(), body.m_20189_(), body.m_146908_(), body.m_146909_());
        shell.f_19854_ = body.f_19854_;
        shell.f_19855_ = body.f_19855_;
        shell.f_19856_ = body.f_19856_;
        shell.f_19859_ = body.f_19859_;
        shell.f_19860_ = body.f_19860_;
        shell.f_20883_ = body.f_20883_;
        shell.f_20884_ = body.f_20884_;
        shell.m_5616_(body.m_6080_());
        // The age is copied too, so anything the player renderer drives from it stays in step with
        // the body.
        shell.f_19797_ = body.f_19797_;
        // Every slot is copied, empty ones included, so an item removed from the body also
        // disappears from the shell.
        for (EquipmentSlot slot : EquipmentSlot.values()) shell.m_8061_(slot, body.m_6844_(slot));
    }

    @Override
    public ResourceLocation m_5478_(AstralBodyEntity body) {
        // Picks the default skin from the same id choice that profile uses: the owner id, else the
        // body's own.
        return DefaultPlayerSkin.m_118627_(body.getOwnerId().orElse(body.m_20148_()));
    }
}
