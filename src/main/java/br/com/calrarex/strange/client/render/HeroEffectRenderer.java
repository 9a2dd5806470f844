/*
 * Draws the client-side visuals for every kind of hero effect entity, choosing a branch from the
 * effect's kind number. Some kind ranges are handed whole to other VFX classes and return early.
 * The rest are built in the big switch from three kinds of output: voxel model parts queued in the
 * shared parts list, energy strips and rays written straight to a faded lightning-style buffer,
 * and generated Blockbench models drawn on the spot. The parts list is cleared at the start of
 * each pass and drained by drawParts after the switch, so queued models are only drawn on paths
 * that reach the end of the render method. All positions are worked out relative to the effect's
 * interpolated position, because the pose stack is already placed at the entity.
 */
package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.entity.HeroEffectEntity;
import br.com.calrarex.strange.service.HeroHandPosition;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

import qouteall.imm_ptl.core.render.context_management.PortalRendering;

/**
 * Entity renderer for HeroEffectEntity; one instance serves every effect of this type, so the
 * parts list is scratch space that is reused on each call.
 */
public final class HeroEffectRenderer extends EntityRenderer<HeroEffectEntity> {
    private static final ResourceLocation TEXTURE = ResourceLocation.fromNamespaceAndPath("minecraft", "textures/block/white_stained_glass.png");
    private static final float[] SOLAR = {1.0F, 0.68F, 0.27F};
    private static final float[] GOLD = {0.96F, 0.75F, 0.35F};
    private static final float[] CORE = {1.0F, 0.95F, 0.74F};
    private static final float[] CHI = {0.95F, 0.65F, 0.23F};
    private static final float[] CHI_CORE = {1.0F, 0.90F, 0.60F};
    private static final float[] MIND = {0.79F, 0.38F, 0.64F};
    private static final float[] MIND_CORE = {1.0F, 0.78F, 0.88F};
    private static final float[] VITAL = {0.25F, 0.72F, 0.42F};
    private static final float[] ICE_LIGHT = {0.36F, 0.83F, 1.0F};
    private static final Vec3 X = new Vec3(1.0D, 0.0D, 0.0D);
    private static final Vec3 Y = new Vec3(0.0D, 1.0D, 0.0D);
    /**
     * Voxel parts queued during one render call; cleared before the switch and drawn by drawParts
     * after it.
     */
    private final ArrayList<Part> parts = new ArrayList<>(12);

    public HeroEffectRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(HeroEffectEntity effect, float yaw, float partial, PoseStack stack, MultiBufferSource buffers, int light) {
        // Effects that have almost fully faded out are skipped before any geometry is built,
        // including the aftermath and delegated visuals.
        float fade = effect.visualFade(partial);
        if (fade <= 0.002F) return;
        // Mirror kinds are handed off before SpellAftermath runs, so they get no aftermath layer;
        // every other kind gets it on the next line.
        if (effect.getKind() == HeroEffectEntity.MIRROR_FIELD || effect.getKind() == HeroEffectEntity.MIRROR_INTERCEPT) { MirrorFieldVfx.draw(effect, partial, stack, buffers, fade); return; }
        SpellAftermath.hero(effect, partial, stack, buffers, fade);
        // Kinds 80 to 91 are all ritual visuals and bypass the switch.
        if (effect.getKind() >= 80 && effect.getKind() <= 91) { ScarletRitualVfx.render(effect, partial, stack, buffers, fade); return; }
        if (effect.getKind() == HeroEffectEntity.LUCK_ANVIL || effect.getKind() == HeroEffectEntity.LUCK_BARREL) {
            // Progress p runs from 0 to 1 over 20 ticks, and the offset toward the end point grows
            // as p squared, so the block speeds up as it falls. For example, at age 10 p is 0.5
            // and the block has covered 25% of the way. The -0.5 shift centres the one-block model
            // on the path, and nothing is drawn once p reaches 1.
            float p = Mth.m_14036_((effect.f_19797_+partial)/20f,0,1); Vec3 v=effect.getEnd().m_82546_(effect.m_20182_()).m_82490_(p*p); stack.m_85836_(); stack.m_85837_(v.f_82479_-.5,v.f_82480_-.5,v.f_82481_-.5); if(p<1) Minecraft.m_91087_().m_91289_().m_110912_((effect.getKind()==HeroEffectEntity.LUCK_ANVIL?Blocks.f_50322_:Blocks.f_50618_).m_49966_(),stack,buffers,light,OverlayTexture.f_118083_); stack.m_85849_(); return;
        }
        // Kinds 60 to 73 go to the pack combat visuals.
        if (effect.getKind()>=60 && effect.getKind()<=73) { PackCombatVfx.render(effect, partial, stack, buffers, fade); return; }
        // Clear any parts left from the previous effect, because this renderer is shared across
        // all effects.
        parts.clear();
        Matrix4f pose = stack.m_85850_().m_252922_();
        float time = effect.f_19797_ + partial;
        // Appearance ramp that eases from 0 to 1 over the first 9 ticks of the effect's life.
        float appear = smooth(time / 9.0F);
        Entity owner = effect.getOwnerEntity();
        Entity target = effect.getTargetEntity();
        // Every later position is expressed relative to this interpolated origin, since the pose
        // matrix is already at the entity.
        Vec3 origin = effect.m_20318_(partial);
        Vec3 end = effect.getEnd().m_82546_(origin);
        // Aim point at half the target's height, or the effect's end point when there is no
        // target.
        Vec3 targetCenter = target == null ? end : target.m_20318_(partial).m_82546_(origin).m_82520_(0.0D, target.m_20206_() * 0.5D, 0.0D);
        float facing = bodyAngle(owner, partial);
        float targetFacing = bodyAngle(target, partial);
        // Shared faded output for rays and ribbons in most branches; SpellFade applies the effect
        // fade to everything written through it.
        VertexConsumer voxel = new SpellFade(buffers.m_6299_(RenderType.m_110502_()), fade);
        switch (effect.getKind()) {
            case HeroEffectEntity.IKARIS_BEAM, HeroEffectEntity.WARLOCK_BEAM, HeroEffectEntity.WARLOCK_FOREHEAD, HeroEffectEntity.JEAN_PSYCHIC_BEAM -> {
                // Beams need an owner's eyes or hands; returning here also skips drawParts and the
                // super call.
                if (owner == null) {
                    return;
                }
                renderBeam(effect, owner, origin, new SpellFade(buffers.m_6299_(RenderType.m_110502_()), fade), pose, partial);
            }
            case HeroEffectEntity.IKARIS_BURST -> {
                // Burst progress eases over 18 ticks. The ring grows from radius 0.18 to 4.98
                // while its alpha drops to zero.
                float progress = smooth(time / 18.0F);
                EnergyVfx.ring(voxel, pose, new Vec3(0.0D, 0.36D + progress * 0.28D, 0.0D), Y,
                        0.18F + 4.8F * progress, 0.022F, SOLAR, (1.0F - progress) * appear);
                for (int shard = 0; shard < 12; shard++) {
                    double angle = Math.PI * 2.0D * shard / 12.0D;
                    // Twelve shards fly out to radius 6. Because shard % 3 - 1 cycles through -1,
                    // 0 and 1, they spread into three height tiers. The rotateY of pi/2 minus the
                    // angle turns each shard to face along its outward line.
                    add(HeroVoxelModels.SOLAR_SHARD, at(pose, new Vec3(SpellTrig.cos(angle) * progress * 6.0D, 1.0D + (shard % 3 - 1) * progress * 0.8D, SpellTrig.sin(angle) * progress * 6.0D)).rotateY((float) (Math.PI / 2.0D - angle)).scale(1.0F, 1.0F, 1.1F + progress), fade);
                }
                for (int ray = 0; ray < 4; ray++) {
                    double angle = ray * ((float) Math.PI / 2.0F);
                    Vec3 direction = new Vec3(SpellTrig.cos(angle), 0.0D, SpellTrig.sin(angle));
                    // Four short rays sit between radius 5p and 6p along the axes, and their alpha
                    // fades from 1 down to 0.2.
                    EnergyVfx.ray(voxel, pose, new Vec3(0.0D, 1.0D, 0.0D).m_82549_(direction.m_82490_(progress * 5.0F)), new Vec3(0.0D, 1.0D, 0.0D).m_82549_(direction.m_82490_(progress * 6.0F)), 0.022F, SOLAR, CORE, 1.0F - progress * 0.8F);
                }
            }
            case HeroEffectEntity.IKARIS_STASIS -> {
                if (target == null) {
                    break;
                }
                // Half-extents of the target's box plus a 0.13 margin, so the corners sit just
                // outside the body.
                float half = target.m_20205_() * 0.5F + 0.13F;
                float height = target.m_20206_() * 0.5F + 0.13F;
                for (int x : new int[]{-1, 1}) {
                    for (int y : new int[]{-1, 1}) {
                        for (int z : new int[]{-1, 1}) {
                            // Scaling by the negated corner signs mirrors the single corner model
                            // into each of the eight octants.
                            add(HeroVoxelModels.STASIS_CORNER, at(pose, targetCenter.m_82520_(x * half, y * height, z * half)).scale(-x, -y, -z), fade);
                        }
                    }
                }
                EnergyVfx.cornerLock(voxel, pose, targetCenter,
                        new Vec3(SpellTrig.sin(targetFacing), 0.0D, SpellTrig.cos(targetFacing)),
                        half + 0.06F, height + 0.04F, SOLAR, CORE, appear * 0.86F);
            }
            case HeroEffectEntity.IKARIS_SENSE -> {
                if (target != null) {
                    // targetCenter is at half height, so adding 0.6 of the height places the crest
                    // 1.1 heights above the target's feet, turned to the owner's facing.
                    add(HeroVoxelModels.SOLAR_CREST, at(pose, targetCenter.m_82520_(0.0D, target.m_20206_() * 0.60D, 0.0D)).rotateY(facing).scale(0.65F), fade);
                }
            }
            case HeroEffectEntity.IKARIS_OVERDRIVE, HeroEffectEntity.IKARIS_IMPACT, HeroEffectEntity.IKARIS_RECONSTRUCTION -> {
                // Body frame turned to the owner's facing; offsets below are in that frame.
                Matrix4f body = new Matrix4f(pose).rotateY(facing);
                // The scale is clamped to at least 0.01 because drawParts inverts each transform
                // to build normals, and a zero scale would make the matrix singular.
                add(HeroVoxelModels.SOLAR_CREST, new Matrix4f(body).translate(0.0F, 1.27F, 0.24F).rotateY((float) Math.PI).scale(Math.max(0.01F, appear)), fade);
                if (effect.getKind() == HeroEffectEntity.IKARIS_RECONSTRUCTION) {
                    for (int sign : new int[]{-1, 1}) {
                        // Two small crests rise from 0 to 1.4 over a repeating 24-tick loop.
                        add(HeroVoxelModels.SOLAR_CREST, new Matrix4f(body).translate(sign * 0.25F, (time % 24.0F) / 24.0F * 1.4F, 0.05F).scale(0.40F), fade * 0.7F);
                    }
                } else if (effect.getKind() == HeroEffectEntity.IKARIS_IMPACT) {
                    for (int shard = 0; shard < 6; shard++) {
                        float a = shard * (float) Math.PI * 2.0F / 6.0F;
                        // Six shards spread to radius 2p and arc up by sin(p*pi)*0.5, so they peak
                        // halfway, at p = 0.5.
                        float p = smooth(time / 16.0F);
                        add(HeroVoxelModels.SOLAR_SHARD, at(pose, new Vec3(Mth.m_14089_(a) * p * 2.0F, 0.1D + Mth.m_14031_(p * (float) Math.PI) * 0.5D, Mth.m_14031_(a) * p * 2.0F)).rotateY(-a + (float) Math.PI / 2.0F), fade);
                    }
                } else {
                    for (int sign : new int[]{-1, 1}) {
                        add(HeroVoxelModels.SOLAR_SHARD, new Matrix4f(body).translate(sign * 0.39F, 1.12F, 0.20F).rotateX((float) Math.PI / 2.0F).scale(0.5F, 0.5F, 0.6F), fade * 0.8F);
                        Vec3 at = new Vec3(sign * 0.39D, 1.12D, 0.20D);
                        // The ribbon brightness flickers between 0.68 and 0.92 of appear.
                        EnergyVfx.ribbon(voxel, body, at.m_82520_(0, -0.15, 0), at.m_82520_(0, 0.18, 0), new Vec3(0.012D, 0.0, 0.0), CORE, appear * (0.8F + 0.12F * Mth.m_14031_(time * 0.14F)));
                    }
                }
            }
            case HeroEffectEntity.WARLOCK_SHIELD -> {
                // Four shields at quarter turns spin slowly at 0.009 rad per tick, 1.18 out and
                // 1.15 up. nativeWorldY flips Y for assets whose native frame is not Y-up.
                for (int i=0;i<4;i++) add(HeroVoxelModels.KARMIC_SHIELD, new Matrix4f(pose).rotateY(facing+i*(float)Math.PI/2+time*0.009F).translate(0,1.15F,-1.18F).scale(Math.max(.01F,appear)).scale(1,nativeWorldY(HeroVoxelModels.KARMIC_SHIELD),1),fade);
                // This works out by hand the same point that rotateY(a) followed by translate(0,
                // 1.15, -1.18) gives each shield: x = -sin(a)*1.18 and z = -cos(a)*1.18. This
                // keeps each glow ribbon on its shield.
                for (int i=0;i<4;i++){double a=facing+i*(float)Math.PI/2+time*0.009;Vec3 at=new Vec3(-SpellTrig.sin(a)*1.18,1.15,-SpellTrig.cos(a)*1.18);EnergyVfx.ribbon(voxel,pose,at.m_82520_(0,-0.14*appear,0),at.m_82520_(0,0.14*appear,0),new Vec3(.008,0,.008),CORE,.85f*appear);}
            }
            case HeroEffectEntity.WARLOCK_COCOON -> {
                // Five rays circle at radius 0.84. Angles step by about 2.4 rad, so they never
                // line up, and heights cycle through three tiers.
                if(owner!=null) for(int i=0;i<5;i++){double a=i*2.39996+time*.025;Vec3 v=new Vec3(Math.cos(a)*.84,.31+(i%3)*.44,Math.sin(a)*.84);EnergyVfx.ray(voxel,pose,v,v.m_82520_(0,.18+.08*Math.sin(time*.13+i),0),.014f,GOLD,CORE,appear*.72f);}
                GeneratedBlockbenchModels.Asset cocoon = GeneratedBlockbenchModels.asset(HeroVoxelModels.GOLDEN_COCOON.name());
                // With a Y-up generated asset, the cocoon is scaled to the owner's box, with a
                // width of at least 1 and a height of at least 0.5. For a 0.6 by 1.8 box, w =
                // max(1, 1.55/1.6) = 1 and h = 2.22/2.475 ≈ 0.90. It is drawn twice at full
                // brightness, first with the base material and then with the emissive one. The
                // break skips the voxel fallback below but still reaches drawParts.
                if(owner!=null&&cocoon!=null&&cocoon.worldYUp()){Vec3 c=owner.m_20318_(partial).m_82546_(origin).m_82520_(0,owner.m_20206_()*.5,0);float w=Math.max(1,(owner.m_20205_()+.95f)/1.6f),h=Math.max(.5f,(owner.m_20206_()+.42f)/2.475f);PoseStack ps=new PoseStack();ps.m_85850_().m_252922_().set(at(pose,c).rotateY(facing).scale(w,h,w));ps.m_85850_().m_252943_().set(new Matrix3f(ps.m_85850_().m_252922_()).invert().transpose());GeneratedBlockbenchModels.drawPartition(HeroVoxelModels.GOLDEN_COCOON.name(),ps,buffers.m_6299_(GeneratedBlockbenchModels.material(HeroVoxelModels.GOLDEN_COCOON.name())),time/20,15728880,false);GeneratedBlockbenchModels.drawPartition(HeroVoxelModels.GOLDEN_COCOON.name(),ps,buffers.m_6299_(GeneratedBlockbenchModels.emissiveMaterial(HeroVoxelModels.GOLDEN_COCOON.name())),time/20,15728880,true);break;}
                // Fallback voxel cocoon; the negative Y and Z scales flip the model about those
                // axes.
                add(HeroVoxelModels.GOLDEN_COCOON, at(pose, new Vec3(0.0D, 1.1D, 0.0D)).rotateY(facing).scale(1.15F + 0.1F * appear, -1.02F, -1.3F), fade * 0.85F);
            }
            case HeroEffectEntity.WARLOCK_GRAVITY -> {
                // collapse falls from 1 to 0 over 24 ticks and shrinks every spiral arm toward the
                // well.
                float collapse=1f-smooth(time/24f); Vec3 well=new Vec3(0,.8,0);
                // Five arms of 12 segments each. The radius shrinks linearly to zero at the well,
                // the angle twists by 1.25 times t squared, and the height bulges by
                // 0.39*sin(pi*t). A wide tapering gold ribbon is drawn under a thin core ribbon
                // for each segment.
                for(int i=0;i<5;i++){double a=i*2.399963-time*.037;Vec3 prev=well.m_82520_(Math.cos(a)*4*collapse,.25,Math.sin(a)*4*collapse);for(int j=1;j<=12;j++){double t=j/12.0,aa=a+1.25*t*t,r=collapse*4*(1-t);Vec3 next=well.m_82520_(Math.cos(aa)*r,.25*(1-t)+.39*Math.sin(Math.PI*t),Math.sin(aa)*r);EnergyVfx.ribbon(voxel,pose,prev,next,new Vec3(0,.035*(1-t)+.008,0),GOLD,fade*collapse*.64f);EnergyVfx.ribbon(voxel,pose,prev,next,new Vec3(0,.006,0),CORE,fade*collapse);prev=next;}}
            }
            case HeroEffectEntity.WARLOCK_TELEPORT -> {
                // One gate at the start position (the zero offset) and one at the end point.
                for (Vec3 site : new Vec3[]{Vec3.f_82478_, end}) {
                    add(HeroVoxelModels.SOUL_GATE, at(pose, site.m_82520_(0.0D, 1.0D, 0.0D)).rotateY(facing).scale(0.8F, Math.max(0.01F, appear) * nativeWorldY(HeroVoxelModels.SOUL_GATE), 0.8F), fade);
                    EnergyVfx.palmProngs(voxel, pose, site.m_82520_(0.0D, 1.0D, 0.0D), new Vec3(0.0D, 0.0D, 1.0D), 0.19F, GOLD, CORE, appear);
                }
            }
            case HeroEffectEntity.LOKI_GRIP -> {
                if (target == null) { break; }
                // Ring radius is never below 0.3. Alpha takes the smaller of appear and fade, so
                // the rings follow whichever is further along.
                CompactMysticModels.jadeRings(buffers.m_6299_(DarkMagicBuffers.PORTAL_SPARK), pose, target.m_20318_(partial).m_82546_(origin), target.m_20206_(), Math.max(.3, target.m_20205_()*.72), time, Math.min(appear, fade), target.m_146908_());
            }
            case HeroEffectEntity.LOKI_FROST -> {
                // bearing is the horizontal angle toward the end point. The asset flags choose
                // between three placements: an upright generated asset, a native asset that is not
                // Y-up, or the plain voxel model.
                Vec3 aim=end.m_82541_(); double bearing=Math.atan2(aim.f_82481_,aim.f_82479_); GeneratedBlockbenchModels.Asset ice=GeneratedBlockbenchModels.asset(HeroVoxelModels.JOTUN_ICE.name()); boolean upright=ice!=null&&ice.worldYUp(),nativeIce=ice!=null&&!upright;
                // Seven spikes fan from bearing-0.8 in steps of 0.267, roughly ±0.8 rad. Each
                // starts growing 0.6 ticks after the one before and takes 8 ticks. Radii cycle
                // 2.1, 3.7 and 5.3, so spike 4 sits at 3.7. s sinks or lifts the base per asset
                // type, and the native asset is flipped with a negative Y scale. Even spikes add a
                // light ray once they pass 10% growth.
                for(int i=0;i<7;i++){double a=bearing-.8+i*.267;float grow=smooth((time-i*.6f)/8f),r=2.1f+(i%3)*1.6f,h=Math.max(.01f,grow)*(.9f+(i%3)*.2f)*(ice!=null?3.2f:1f),s=upright?.015f:nativeIce?.1f*h:-.08f;add(HeroVoxelModels.JOTUN_ICE,at(pose,new Vec3(SpellTrig.cos(a)*r,s,SpellTrig.sin(a)*r)).rotateY((float)-a).scale(.9f,nativeIce?-h:h,.9f),fade);if(grow>.1f&&i%2==0){Vec3 root=new Vec3(SpellTrig.cos(a)*r,.045,SpellTrig.sin(a)*r),tip=root.m_82520_(.18*SpellTrig.sin(a),.68*grow,-.18*SpellTrig.cos(a));EnergyVfx.ray(voxel,pose,root,tip,.013f,ICE_LIGHT,CORE,grow*.73f);}}
            }
            case HeroEffectEntity.LOKI_STEP, HeroEffectEntity.LOKI_SWAP -> {
                // At both the start and the end, three daggers rise from 0.30 to 1.40 and fade to
                // half. Two jade ribbons rise with them.
                float p=smooth(time/16f); for(Vec3 site:new Vec3[]{Vec3.f_82478_,end}){for(int i=0;i<3;i++) add(HeroVoxelModels.JADE_DAGGER,at(pose,site.m_82520_((i-1)*.22,.30+p*1.1,-.1)).rotateX(-(float)Math.PI/2).scale(.4f),fade*(1-p*.5f));for(int s:new int[]{-1,1})EnergyVfx.ribbon(voxel,pose,site.m_82520_(s*.3,.35+p*.7,0),site.m_82520_(s*.12,1.1+p*.2,0),new Vec3(.012,0,.008),EnergyVfx.JADE,1-p*.7f);}
            }
            case HeroEffectEntity.IRON_FIST_FOCUS -> {
                // Player owners only get this in the local first-person view; owners that are not
                // players always get it.
                if (owner == null || owner instanceof AbstractClientPlayer && !firstPerson(owner)) {
                    break;
                }
                Vec3 look = owner.m_20252_(partial).m_82541_();
                Vec3 right = safeRight(look);
                boolean first = firstPerson(owner);
                double handSide = owner instanceof LivingEntity living && living.m_5737_() == HumanoidArm.LEFT ? -1.0D : 1.0D;
                Vec3 hand = HeroHandPosition.palm(owner, partial, first, false).m_82546_(origin);
                VertexConsumer out = new SpellFade(buffers.m_6299_(RenderType.m_110502_()), fade);
                for (int prong = 0; prong < 4; prong++) {
                    // Four prongs centred on the palm, at offsets of (prong-1.5)*0.065, which run
                    // from -0.0975 to +0.0975 along the right vector.
                    Vec3 at = hand.m_82549_(right.m_82490_((prong - 1.5D) * 0.065D));
                    // Each ribbon trails 0.17 behind the palm, opposite the look direction.
                    ribbon(out, pose, at, at.m_82546_(look.m_82490_(0.17D)), right.m_82490_(0.027D), CHI_CORE, 0.80F);
                }
                EnergyVfx.palmProngs(out, pose, hand, look, 0.135F, CHI, CHI_CORE, 0.9F);
                add(HeroVoxelModels.CHI_FIST, along(pose, hand, look).scale(0.72F), fade);
            }
            case HeroEffectEntity.IRON_FIST_KICK -> {
                if (owner == null || owner instanceof AbstractClientPlayer && !firstPerson(owner)) {
                    break;
                }
                Vec3 look = owner.m_20252_(partial).m_82541_();
                // Foot point is 0.55 above the owner's feet and 0.8 ahead along the look vector.
                Vec3 foot = owner.m_20318_(partial).m_82546_(origin).m_82520_(0.0D, 0.55D, 0.0D).m_82549_(look.m_82490_(0.80D));
                add(HeroVoxelModels.CHI_BOOT, along(pose, foot, look).scale(0.8F), fade);
            }
            case HeroEffectEntity.IRON_FIST_HEAL, HeroEffectEntity.IRON_FIST_CHARGE -> {
                if (owner == null) {
                    break;
                }
                Matrix4f body = at(pose, owner.m_20318_(partial).m_82546_(origin)).rotateY(facing);
                if (effect.getKind() == HeroEffectEntity.IRON_FIST_HEAL) {
                    for (int mote = 0; mote < 3; mote++) {
                        // Three motes rise one block over a repeating 32-tick loop. They are
                        // offset 7 ticks apart so they do not move in step.
                        add(HeroVoxelModels.CHI_MEND, new Matrix4f(body).translate((mote - 1) * 0.24F, 0.55F + ((time + mote * 7.0F) % 32.0F) / 32.0F, -0.26F).scale(0.50F), fade * 0.8F);
                    }
                    for (int prong = 0; prong < 3; prong++) {
                        double height = 0.36D + prong * 0.30D + (time % 20.0F) * 0.017D;
                        EnergyVfx.palmProngs(voxel, body, new Vec3((prong - 1) * 0.24D, height, -0.28D), new Vec3(0.0D, 0.0D, -1.0D), 0.10F, CHI, CHI_CORE, appear * 0.64F);
                    }
                    // The heal branch stops here before the player view check, so it is drawn in
                    // every view.
                    break;
                }
                if (owner instanceof AbstractClientPlayer && !firstPerson(owner)) {
                    break;
                }
                for (int hand = 0; hand < 2; hand++) {
                    // The charge runs over both hands; the boolean picks the second hand on the
                    // second pass.
                    Vec3 palm = HeroHandPosition.palm(owner, partial, firstPerson(owner), hand == 1).m_82546_(origin);
                    add(HeroVoxelModels.CHI_FIST, along(pose, palm, owner.m_20252_(partial)).scale(0.49F), fade);
                    EnergyVfx.palmProngs(voxel, pose, palm, owner.m_20252_(partial), 0.11F, CHI, CHI_CORE, 0.72F + 0.14F * Mth.m_14031_(time * 0.12F + hand));
                }
            }
            case HeroEffectEntity.IRON_FIST_WAVE -> {
                if (owner == null || owner instanceof AbstractClientPlayer && !firstPerson(owner)) {
                    break;
                }
                Vec3 look = owner.m_20252_(partial).m_82541_();
                Vec3 palm = HeroHandPosition.palm(owner, partial, firstPerson(owner), false).m_82546_(origin);
                add(HeroVoxelModels.CHI_PALM, along(pose, palm, look).scale(0.64F), fade);
                EnergyVfx.palmProngs(voxel, pose, palm, look, 0.18F, CHI, CHI_CORE, 1.0F);
            }
            case HeroEffectEntity.JEAN_PSYCHIC_SHOCK -> {
                if (target != null) {
                    // The forehead point is 0.12 above the target's eye position.
                    Vec3 forehead = target.m_20299_(partial).m_82546_(origin).m_82520_(0.0D, 0.12D, 0.0D);
                    EnergyVfx.cornerLock(voxel, pose, forehead, new Vec3(SpellTrig.sin(targetFacing), 0.0D, SpellTrig.cos(targetFacing)), 0.20F, 0.16F, MIND, MIND_CORE, 0.65F + 0.15F * Mth.m_14031_(time * 0.30F));
                    // Uses the generated shard when it exists, and otherwise falls back to a
                    // pulsing ribbon 0.4 above the target's centre.
                    if (!drawGenerated("jean_psychic_shard", at(pose, forehead).rotateY(targetFacing).translate(0f,0f,-.16f).scale(.55f), buffers, fade, time/20f)) {
                        float pulse = 0.5F + 0.12F * Mth.m_14031_(time * 0.4F);
                        EnergyVfx.ribbon(voxel, pose, targetCenter.m_82520_(-pulse, 0.4D, 0.0D), targetCenter.m_82520_(pulse, 0.4D, 0.0D), new Vec3(0.0D, 0.025D, 0.0D), MIND, fade * 0.7F);
                    }
                }
            }
            case HeroEffectEntity.ROGUE_CONTACT -> {
                // A squared distance over 16 means the target is more than 4 blocks away, and then
                // nothing is drawn.
                if (owner == null || target == null || owner.m_20280_(target) > 16.0D) { break; }
                Vec3 look = owner.m_20252_(partial).m_82541_(), right = safeRight(look), palm = HeroHandPosition.palm(owner, partial, firstPerson(owner), false).m_82546_(origin);
                for (int claw=0; claw<2; claw++) {
                    Vec3 root = palm.m_82549_(right.m_82490_((claw - 0.5D) * 0.13D));
                    Vec3 toward = targetCenter.m_82546_(root);
                    // Claw reach is clamped to between 0.22 and 1.05, whatever the distance to the
                    // target.
                    double length = Math.min(1.05D, Math.max(0.22D, toward.m_82553_()));
                    EnergyVfx.ray(voxel, pose, root, root.m_82549_(toward.m_82541_().m_82490_(length)), 0.006F, VITAL, EnergyVfx.IVORY, 0.66F + 0.16F * Mth.m_14031_(time * 0.18F + claw * 1.7F));
                }
                for (int claw=0; claw<2; claw++) {
                    Vec3 root = palm.m_82549_(right.m_82490_((claw - 0.5D) * 0.13D));
                    Vec3 toward = targetCenter.m_82546_(root);
                    float length=(float)Math.min(1.05D,Math.max(.22D,toward.m_82553_()));
                    Vec3 at=root.m_82549_(toward.m_82541_().m_82490_(length*3d/7d));
                    // The model is centred at 3/7 of the reach and stretched in Z by
                    // length/0.4375. For a reach of 0.875, that is a Z scale of 2 centred at
                    // 0.375.
                    drawGenerated("rogue_absorption_claw",along(pose,at,toward).scale(.8f,.8f,length/0.4375f),buffers,fade,time/20f);
                }
            }
            default -> {
            }
        }
        // Queued parts are drawn after the switch, so every branch that breaks still reaches this
        // call.
        drawParts(buffers);
        if (effect.getKind() == HeroEffectEntity.IRON_FIST_WAVE) {
            // The ground wave uses the entity's raw pose stack, not the pose matrix taken before
            // the switch.
            drawGroundWave(effect, stack, buffers, partial, fade);
        }
        super.m_7392_(effect, yaw, partial, stack, buffers, light);
    }

    private void add(HeroVoxelModels.Model model, Matrix4f transform, float fade) {
        this.parts.add(new Part(model, transform, fade));
    }

    private static float nativeWorldY(HeroVoxelModels.Model model) {
        // Returns -1 only when a generated asset exists and is not Y-up; with no asset the voxel
        // model keeps Y as is.
        GeneratedBlockbenchModels.Asset nativeAsset = GeneratedBlockbenchModels.asset(model.name());
        return nativeAsset != null && !nativeAsset.worldYUp() ? -1.0F : 1.0F;
    }

    /**
     * Returns false when no generated asset has this name, so the caller can draw its own
     * fallback; the JEAN_PSYCHIC_SHOCK case relies on that. 0xF000F0 equals the 15728880 used for the cocoon.
     */
    private static boolean drawGenerated(String name,Matrix4f matrix,MultiBufferSource buffers,float fade,float seconds){if(GeneratedBlockbenchModels.asset(name)==null)return false;PoseStack local=new PoseStack();local.m_85850_().m_252922_().set(matrix);local.m_85850_().m_252943_().set(new Matrix3f(matrix).invert().transpose());return GeneratedBlockbenchModels.draw(name,local,buffers.m_6299_(GeneratedBlockbenchModels.material(name)),fade,seconds,0xF000F0);}

    private static void drawGroundWave(HeroEffectEntity effect, PoseStack stack, MultiBufferSource buffers, float partial, float fade) {
        // Forward is flattened to the horizontal plane so the debris lanes follow the ground
        // whatever the slope of the aim.
        Vec3 forward = effect.getEnd().m_82546_(effect.m_20182_());
        forward = new Vec3(forward.f_82479_, 0.0D, forward.f_82481_).m_82541_();
        Vec3 side = new Vec3(-forward.f_82481_, 0.0D, forward.f_82479_);
        float time = effect.f_19797_ + partial;
        BlockState state = effect.groundVisual();
        // An air ground state means there is nothing to throw up.
        if (state.m_60795_()) { return; }
        for (int row = 0; row < 4; row++) {
            for (int lane = -1; lane <= 1; lane++) {
                // Row r starts 2r ticks later and lasts 10 ticks. At time 7, row 2 has phase 0.3
                // and lifts sin(0.3*pi)*0.7-0.12 ≈ 0.45.
                float staggered = (time - row * 2.0F) / 10.0F;
                float phase = Mth.m_14036_(staggered, 0.0F, 1.0F);
                // Rows outside their active window are skipped, so each piece only shows while it
                // is mid-flight.
                if (phase <= 0.0F || phase >= 1.0F) { continue; }
                // Rows step 1.25 further out, and lanes spread wider with each row (0.45 plus 0.19
                // per row).
                Vec3 offset = forward.m_82490_(0.90D + row * 1.25D).m_82549_(side.m_82490_(lane * (0.45D + row * 0.19D)));
                // Even rows get 0.28-sized blocks and odd rows 0.40, both shrunk by fade.
                float size = (0.28F + row % 2 * 0.12F) * fade;
                stack.m_85836_();
                stack.m_85837_(offset.f_82479_, Math.sin(phase * Math.PI) * (0.40D + row * 0.15D) - 0.12D, offset.f_82481_);
                // Each piece gets a fixed spin from its lane and row, then tips over by up to 95
                // degrees as its phase goes on.
                stack.m_252781_(Axis.f_252436_.m_252977_(lane * 19 + row * 31));
                stack.m_252781_(Axis.f_252529_.m_252977_(phase * 95.0F));
                stack.m_85841_(size, size, size);
                // Shifts the unit block model so it is centred horizontally on the piece's point.
                stack.m_85837_(-0.5D, 0.0D, -0.5D);
                Minecraft.m_91087_().m_91289_().m_110912_(state, stack, buffers, 15728880, OverlayTexture.f_118083_);
                stack.m_85849_();
            }
        }
    }

    /**
     * Each part carries its own full transform, so one PoseStack is reused. Only its pose and
     * normal matrices are overwritten per part.
     */
    private void drawParts(MultiBufferSource buffers) {
        if (this.parts.isEmpty()) {
            return;
        }
        PoseStack local = new PoseStack();
        for (Part part : this.parts) {
            local.m_85850_().m_252922_().set(part.transform);
            // The normal matrix is the inverse transpose, so lighting stays correct under the
            // non-uniform and mirrored scales used above. It needs a transform that can be
            // inverted.
            local.m_85850_().m_252943_().set(new Matrix3f(part.transform).invert().transpose());
            part.model.draw(local, buffers, part.fade);
        }
    }

    private static Matrix4f at(Matrix4f pose, Vec3 p) {
        return new Matrix4f(pose).translate((float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_);
    }

    /**
     * Turns the model's +Z axis onto the given direction. Near-zero directions are left unrotated.
     */
    private static Matrix4f along(Matrix4f pose, Vec3 p, Vec3 direction) {
        Matrix4f result = at(pose, p);
        if (direction.m_82556_() > 0.001D) {
            result.rotate(new Quaternionf().rotationTo(0.0F, 0.0F, 1.0F, (float) direction.f_82479_, (float) direction.f_82480_, (float) direction.f_82481_));
        }
        return result;
    }

    /**
     * Clamped smoothstep: 0.25 maps to 0.156 and 0.5 to 0.5, with a flat slope at both ends.
     */
    private static float smooth(float value) {
        float t = Mth.m_14036_(value, 0.0F, 1.0F);
        return t * t * (3.0F - 2.0F * t);
    }

    private static float bodyAngle(Entity entity, float partial) {
        // Living entities use body yaw blended between the last and current tick, other entities
        // use their plain yaw, and null gives 0.
        float yaw = entity instanceof LivingEntity living ? Mth.m_14189_(partial, living.f_20884_, living.f_20883_) : entity == null ? 0.0F : entity.m_146908_();
        // The result is negated and in radians, ready for rotateY; a yaw of 90 degrees gives
        // -pi/2.
        return -yaw * ((float) Math.PI / 180.0F);
    }

    private static void renderBeam(HeroEffectEntity effect, Entity owner, Vec3 origin, VertexConsumer out, Matrix4f pose, float partial) {
        Vec3 eye = owner.m_20299_(partial).m_82546_(origin);
        Vec3 end = effect.getEnd().m_82546_(origin);
        // The beam direction runs from the owner's eyes to the end point, and the side offsets are
        // measured against it.
        Vec3 forward = end.m_82546_(eye).m_82541_();
        Vec3 right = safeRight(forward);
        boolean first = firstPerson(owner);
        if (effect.getKind() == HeroEffectEntity.IKARIS_BEAM) {
            // Two eye beams are split sideways. In first person the gap and forward push are
            // changed (0.035 sideways and 0.38 ahead) from the other views (0.105 and 0.10).
            double side = first ? 0.035D : 0.105D;
            double ahead = first ? 0.38D : 0.10D;
            Vec3 start = eye.m_82549_(forward.m_82490_(ahead));
            layeredBeam(out, pose, start.m_82549_(right.m_82490_(-side)), end, 0.065F, SOLAR, CORE);
            layeredBeam(out, pose, start.m_82549_(right.m_82490_(side)), end, 0.065F, SOLAR, CORE);
        } else if (effect.getKind() == HeroEffectEntity.WARLOCK_BEAM) {
            // One beam leaves each hand; the boolean picks which hand's palm is used.
            Vec3 left = HeroHandPosition.palm(owner, partial, first, false).m_82546_(origin);
            Vec3 rightHand = HeroHandPosition.palm(owner, partial, first, true).m_82546_(origin);
            layeredBeam(out, pose, left, end, 0.115F, GOLD, CORE);
            layeredBeam(out, pose, rightHand, end, 0.115F, GOLD, CORE);
            EnergyVfx.palmProngs(out, pose, left, end.m_82546_(left), 0.14F, GOLD, CORE, 0.9F);
            EnergyVfx.palmProngs(out, pose, rightHand, end.m_82546_(rightHand), 0.14F, GOLD, CORE, 0.9F);
        } else if (effect.getKind() == HeroEffectEntity.WARLOCK_FOREHEAD) {
            // The forehead beam starts ahead of the eyes and above them, by 0.14 in other views
            // but only 0.015 in first person.
            Vec3 start = eye.m_82549_(forward.m_82490_(first ? 0.40D : 0.13D)).m_82520_(0.0D, first ? 0.015D : 0.14D, 0.0D);
            layeredBeam(out, pose, start, end, 0.15F, GOLD, CORE);
            EnergyVfx.ribbon(out, pose, start.m_82546_(right.m_82490_(0.05D)), start.m_82549_(right.m_82490_(0.05D)), new Vec3(0.0D, 0.015D, 0.0D), CORE, 1.0F);
        } else {
            // The remaining kind reaching this method, JEAN_PSYCHIC_BEAM, gets a single thin beam
            // in mind colours.
            Vec3 start = eye.m_82549_(forward.m_82490_(first ? 0.40D : 0.11D)).m_82520_(0.0D, first ? -0.015D : 0.035D, 0.0D);
            layeredBeam(out, pose, start, end, 0.052F, MIND, MIND_CORE);
        }
    }

    private static void layeredBeam(VertexConsumer out, Matrix4f pose, Vec3 from, Vec3 to, float width, float[] glow, float[] core) {
        HeroVoxelVfx.beam(out, pose, from, to, width, glow, core, 1.0F);
    }

    private static Vec3 safeRight(Vec3 direction) {
        // Cross product with world up. A look that is near straight up or down gives an almost
        // zero vector, so X is used instead to avoid normalizing zero.
        Vec3 right = direction.m_82537_(Y);
        return (right.m_82556_() < 0.001D ? X : right).m_82541_();
    }

    private static boolean firstPerson(Entity owner) {
        Minecraft mc = Minecraft.m_91087_();
        // True only for the local player in a first-person camera, and not during a portal
        // rendering pass, so views through portals still show the third-person version.
        return owner == mc.f_91074_ && mc.f_91066_.m_92176_().m_90612_() && !PortalRendering.isRendering();
    }

    private static void ribbon(VertexConsumer out, Matrix4f pose, Vec3 a, Vec3 b, Vec3 width, float[] color, float alpha) {
        // Writes one quad: the start and end points, each pushed both ways along the width vector,
        // in winding order.
        vertex(out, pose, a.m_82546_(width), color, alpha);
        vertex(out, pose, a.m_82549_(width), color, alpha);
        vertex(out, pose, b.m_82549_(width), color, alpha);
        vertex(out, pose, b.m_82546_(width), color, alpha);
    }

    private static void vertex(VertexConsumer out, Matrix4f pose, Vec3 point, float[] color, float alpha) {
        // Writes position and colour only, then ends the vertex.
        out.m_252986_(pose, (float) point.f_82479_, (float) point.f_82480_, (float) point.f_82481_)
                .m_85950_(color[0], color[1], color[2], alpha).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(HeroEffectEntity entity) {
        // The same white glass texture is returned for every effect; the geometry above picks its
        // own buffers and materials.
        return TEXTURE;
    }

    /**
     * One queued voxel model, with the full transform it is drawn with and its own alpha.
     */
    private record Part(HeroVoxelModels.Model model, Matrix4f transform, float fade) {}
}
