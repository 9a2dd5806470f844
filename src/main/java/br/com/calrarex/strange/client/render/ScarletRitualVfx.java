/*
 * Renders the scarlet spell effects of a HeroEffectEntity each frame, choosing a layout from the
 * entity's kind. render derives shared inputs once: an age in ticks plus the partial tick, a grow
 * ramp, the caster's two palm points and a center point, all made relative to the effect's
 * interpolated position. It then builds the scene from a few primitives: thread draws twisting
 * ribbons between two points, orbit draws broken rings, rune draws stroked glyphs, and drawModel
 * places a Blockbench model over them. The candle kind bypasses all of this and draws an expanding
 * flame ring in candleFront.
 */
package br.com.calrarex.strange.client.render;

import br.com.calrarex.strange.entity.HeroEffectEntity;
import br.com.calrarex.strange.service.CandleSweep;
import br.com.calrarex.strange.service.HeroHandPosition;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

import qouteall.imm_ptl.core.render.context_management.PortalRendering;

final class ScarletRitualVfx {
    /**
     * RGB colors with channels in 0..1, passed to the EnergyVfx ribbon and ray calls.
     */
    private static final float[] WINE={.57F,.015F,.115F}, CRIMSON={1F,.09F,.24F}, HOT={1F,.77F,.69F}, HONEY={1F,.56F,.16F};
    private static final Vec3 UP=new Vec3(0,1,0), X=new Vec3(1,0,0);
    private ScarletRitualVfx(){}

    static void render(HeroEffectEntity e,float tick,PoseStack pose,MultiBufferSource buf,float vis){
        // Kind 88 is the candle sweep, drawn without an owner requirement
        if(e.getKind()==HeroEffectEntity.CANDLE_LIGHTING){ candleFront(e,tick,pose,buf); return; }
        // Every other kind is anchored to the caster's hands, so nothing is drawn once the owner
        // cannot be resolved.
        Entity owner=e.getOwnerEntity(); if(owner==null)return;
        // grow eases from 0 to 1 over the first 9 ticks. center defaults to the end point, moved
        // into the effect's local frame by subtracting origin.
        int k=e.getKind(); float age=e.f_19797_+tick; float grow=ease(age/9F); Vec3 origin=e.m_20318_(tick); Vec3 center=e.getEnd().m_82546_(origin);
        Entity target=e.getTargetEntity();
        // A live target replaces the end point with a spot 53% of the way up its body, e.g. about
        // 0.95 above the feet of a target 1.8 tall.
        if(target!=null) center=target.m_20318_(tick).m_82546_(origin).m_82520_(0,target.m_20206_()*.53,0);
        // The palm lookup needs to know whether the owner is the local player seen in first
        // person. While a portal view is rendering this is false, so the third-person palm is used
        // there.
        boolean firstPerson=Minecraft.m_91087_().f_91074_==owner&&Minecraft.m_91087_().f_91066_.m_92176_().m_90612_()&&!PortalRendering.isRendering();
        Vec3 p0=HeroHandPosition.palm(owner,tick,firstPerson,false).m_82546_(origin); Vec3 p1=HeroHandPosition.palm(owner,tick,firstPerson,true).m_82546_(origin);
        // Kind 89 ignores the real hands and uses fixed points 0.26 to either side at height 1.28,
        // so its eye sits at the same spot whatever the arms do.
        if(k==89){p0=new Vec3(.26,1.28,.12);p1=new Vec3(-.26,1.28,.12);}
        Matrix4f m=pose.m_85850_().m_252922_(); SpellFade vc=new SpellFade(buf.m_6299_(DarkMagicBuffers.PORTAL_SPARK),vis);
        switch(k){
            // The threads stay fully open until age 4 and fade out by age 12, while the tip
            // reaches center by age 5. The five-ray grip rises between ages 3 and 6 and fades out
            // again by age 13.
            case 80->{ float open=1F-ease((age-4F)/8F); Vec3 tip=p0.m_165921_(center,ease(age/5F)); for(int i=0;i<3;i++) thread(vc,m,p0,tip,age,i,.28+i*.12,open); float grip=ease((age-3F)/3F)*(1F-ease((age-6)/7)); for(int i=0;i<5;i++){double a=i*2.399963+age*.025;EnergyVfx.ray(vc,m,center.m_82520_(Math.cos(a)*grip*.13,0,Math.sin(a)*grip*.13),center.m_82520_(Math.cos(a)*grip*.64,grip*(i%2==0?.31:-.19),Math.sin(a)*grip*.64),.008F,CRIMSON,HOT,grip);}EnergyVfx.palmProngs(vc,m,p0,center.m_82546_(p0),.19F,CRIMSON,HOT,open);}
            // The orbit radius wraps the target: 0.65 of its width plus 0.24, or 0.62 with no
            // target.
            case 81->{ thread(vc,m,p0,center,age,0,.52,grow);thread(vc,m,p1,center,age,2,.39,grow*.68F); double r=0; if(target!=null)r=target.m_20205_()*.65+.24;else r=.62; orbit(vc,m,center,r,.23,age,3,CRIMSON,grow); EnergyVfx.palmProngs(vc,m,p0,center.m_82546_(p0),.15F,CRIMSON,HOT,grow);}
            case 82->{ for(int i=0;i<6;i++){double a=i*Math.PI/3+age*.017;Vec3 at=around(Vec3.f_82478_.m_82520_(0,1.04+i%2*.14,0),a,1.35*grow);rune(vc,m,at,a,.26*grow,i,grow);} orbit(vc,m,Vec3.f_82478_.m_82520_(0,.7,0),1.38*grow,.28,age,6,CRIMSON,grow); }
            // Passing -age*2 as the age makes this ring spin the opposite way and faster than the
            // others.
            case 83->{ Vec3 base=owner.m_20318_(tick).m_82546_(origin); orbit(vc,m,base.m_82520_(0,.1,0),.77+.45*grow,.24,-age*2F,4,CRIMSON,.9F); thread(vc,m,p0,base.m_82520_(.48,-.78,0),age,1,.34,.72F);thread(vc,m,p1,base.m_82520_(-.48,-.78,0),age,4,.34,.72F);}
            // The thread is skipped from age 16 on and has already faded out from age 7 to 16.
            case 84->{ Vec3 mid=center.m_82520_(0,target==null?.47:target.m_20206_()*.28,0); if(age<16)thread(vc,m,p0,mid,age,2,.34,1F-ease((age-7F)/9F)); orbit(vc,m,mid,.47*grow,.14,age,4,WINE,.9F); EnergyVfx.cornerLock(vc,m,mid,p0.m_82546_(mid),.34F,.18F,CRIMSON,HOT,grow);}
            // Ring i starts expanding 0.13 of the eased time after ring i-1. At t=1 the rings
            // reach radii 4.9, 4.29 and 3.68, while their brightness drops to 0.36.
            case 85->{ float t=ease(age/18F); for(int i=0;i<3;i++){double r=.2+Math.max(0,t-i*.13)*4.7;orbit(vc,m,Vec3.f_82478_.m_82520_(0,.18+i*.12,0),r,.14,age+i*8,5,CRIMSON,1F-t*.64F);}}
            case 86->{ for(int i=0;i<6;i++){double a=i*Math.PI/3;rune(vc,m,around(Vec3.f_82478_.m_82520_(0,.95+i%2*.14,0),a,3.65*grow),a,.47*grow,i,grow);} orbit(vc,m,Vec3.f_82478_.m_82520_(0,.13,0),3.9*grow,.1,age*.33F,6,CRIMSON,grow);}
            // burst ramps from age 13 to 26. It widens the threads and grows the ring to radius
            // 3.25, while the threads dim to 0.45 and the ring to zero.
            case 87->{ float burst=ease((age-13F)/13F); Vec3 top=center.m_82520_(.17,1.32*grow,0), bot=center.m_82520_(-.19,-1.05*grow,0); for(int i=0;i<4;i++)thread(vc,m,bot,top,age,i,.3+burst*.45,1F-burst*.55F); orbit(vc,m,center.m_82520_(0,-.4,0),.25+3F*burst,.3,age,5,CRIMSON,1F-burst); }
            // The seven anchors cycle through four heights and three radii, and each thread and
            // focus points back at the eye.
            case 89->{ Vec3 eye=p0.m_165921_(p1,.5); for(int i=0;i<7;i++){double a=i*2.39996+age*.032;Vec3 at=around(Vec3.f_82478_.m_82520_(0,.55+i%4*.61,0),a,(1.35+i%3*.26)*grow);thread(vc,m,at,eye,age,i,.24,.58F*grow);EnergyVfx.focus(vc,m,at,eye.m_82546_(at),.26F*grow,CRIMSON,grow);}}
            // Each of the six spokes runs from a ground point up a thread to a knee, then as a
            // straight ray to a peak set slightly ahead in angle. The knee also carries a rune.
            case 90->{ Vec3 ground=new Vec3(0,.08,0); orbit(vc,m,ground,3.2*grow,.085,age*.3F,6,CRIMSON,grow); for(int i=0;i<6;i++){double a=i*Math.PI/3;Vec3 g=around(ground,a,3.2*grow);Vec3 peak=around(new Vec3(0,1.72*grow,0),a+.15,2.05*grow);Vec3 knee=around(new Vec3(0,1.02*grow,0),a+.08,2.9*grow);thread(vc,m,g,knee,age,i,.15,grow*.77F);EnergyVfx.ray(vc,m,knee,peak,.018F,CRIMSON,HOT,grow*.82F);rune(vc,m,knee,a,.2,i,grow);}}
            // close draws the five ground points in from radius 2.9 to the center over 11 ticks,
            // while the threads rise toward a point 0.82 high.
            case 91->{ float close=1F-ease(age/11F); for(int i=0;i<5;i++){Vec3 g=around(new Vec3(0,.06,0),i*2.39996,2.9*close);thread(vc,m,g,new Vec3(0,.82*grow,0),age,i,.29,close*.8F);}}
        }
        // The core model rides the moving tip for kind 80 and stays on the palm for kind 81.
        if(k==80||k==81){Vec3 at=k==80?p0.m_165921_(center,ease(age/5F)):p0;drawModel("scarlet_palm_core",pose,buf,at,age*.22F,.5F*vis,age);}    
        // The scale stays at least 0.05 and shrinks from age 15 to 29. The owner's yaw is negated
        // and turned from degrees into radians.
        if(k==87){float s=Math.max(0.05F,grow*(1-ease((age-15F)/14F)));drawModel("scarlet_rupture",pose,buf,center,-owner.m_146908_()*.017453292F,s*1.7F,age);}    
        // The angles, heights and radii here must match the runes of kinds 82 and 86, or the models
        // drift off their runes.
        if(k==86||k==82||k==89){ int count=k==89?1:6; for(int i=0;i<count;i++){double a=i*Math.PI/3+(k==82?age*.017:0);Vec3 at=k==89?p0.m_165921_(p1,.5):around(Vec3.f_82478_.m_82520_(0,(k==82?1.04:.95)+i%2*.14,0),a,(k==86?3.65:1.35)*grow);drawModel(k==89?"darkhold_scry_eye":"scarlet_rune",pose,buf,at,(float)-a+(float)(Math.PI/2),Math.max(.05F,grow*vis*(k==86?1.1F:.65F)),age);}}
    }
    /**
     * Nothing is drawn outside the open interval 0 to 55. birth eases in over 7 ticks and localAge
     * counts from the end of that ramp, so the gathering spiral runs while age is below 11.
     */
    private static void candleFront(HeroEffectEntity e,float tick,PoseStack pose,MultiBufferSource buf){float age=e.candleElapsed(tick);if(age<=0||age>=55)return;VertexConsumer vc=buf.m_6299_(DarkMagicBuffers.PORTAL_SPARK);Matrix4f m=pose.m_85850_().m_252922_();float birth=ease(age/7F);float localAge=age-7F;
    // Gathering spiral at the caster's palm before the sweep is released
    if(localAge<4F&&e.getOwnerEntity()!=null){Entity owner=e.getOwnerEntity();boolean firstPerson=Minecraft.m_91087_().f_91074_==owner&&Minecraft.m_91087_().f_91066_.m_92176_().m_90612_()&&!PortalRendering.isRendering();Vec3 palm=HeroHandPosition.palm(owner,tick,firstPerson,false).m_82546_(e.m_20318_(tick));float collect=birth*(1-ease(localAge/4F));EnergyVfx.palmProngs(vc,m,palm,owner.m_20154_(),.13F+birth*.1F,HONEY,HOT,collect);for(int a=0;a<3;a++){Vec3 last=palm;for(int s=1;s<=8;s++){double u=s/8D;double ang=a*2.094+u*3.3-age*.55;Vec3 next=around(palm.m_82520_(0,.13*u,0),ang,u*(.23-birth*.09));EnergyVfx.ribbon(vc,m,last,next,UP.m_82490_(.008),HONEY,collect*(1-s/9F));last=next;}}}
    // solid fades in over the first 3 ticks of localAge and out between 37 and 48. The ring uses
    // 48 slices below radius 3 and 80 beyond, and each slice gets a wavy hot core and a honey band
    // tilted outward. A trailing ring at the radius from 2.7 ticks earlier skips every fifth
    // slice. Every seventh slice sprouts a two-part flame once the radius passes 0.5, so 48 slices
    // give 39 trail dashes and 7 flames.
    double radius=CandleSweep.radius(age);if(radius<.02)return;float solid=ease(localAge/3F)*(1F-ease((localAge-37F)/11F));int slices=radius<3?48:80;double previousRadius=CandleSweep.radius(age-2.7);for(int i=0;i<slices;i++){double a=i*Math.PI*2/slices,b=(i+1)*Math.PI*2/slices;double wa=.21+.075*Math.sin(a*7-age*.37),wb=.21+.075*Math.sin(b*7-age*.37);Vec3 p=around(new Vec3(0,wa,0),a,radius),q=around(new Vec3(0,wb,0),b,radius);float pulse=(float)(.6+.38*Math.pow(.5+.5*Math.cos(a*5-age*.38),3));EnergyVfx.ribbon(vc,m,p,q,UP.m_82490_(.009),HOT,solid*pulse);EnergyVfx.ribbon(vc,m,p,q,new Vec3(.071*Math.cos(a),.018,.071*Math.sin(a)),HONEY,solid*.39F);if(previousRadius>.03&&i%5!=4){Vec3 tp=around(new Vec3(0,.12,0),a-.035,previousRadius),tq=around(new Vec3(0,.12,0),b-.035,previousRadius);EnergyVfx.ribbon(vc,m,tp,tq,UP.m_82490_(.014),HONEY,solid*pulse*.34F);}if(i%7==0&&radius>.5){float flame=(float)Math.pow(.5+.5*Math.cos(a*13-age*.6),5);Vec3 fp=around(new Vec3(0,wa+.37+.32*flame,0),a+.048,radius-.23);EnergyVfx.ribbon(vc,m,p,p.m_165921_(fp,.51).m_82520_(0,.17,0),UP.m_82490_(.012),HONEY,solid*flame*.7F);EnergyVfx.ribbon(vc,m,p.m_165921_(fp,.51).m_82520_(0,.17,0),fp,UP.m_82490_(.006),HOT,solid*flame*.56F);}}}
    /**
     * Returns early for a near-zero scale or an unknown asset. The push is matched by a pop in
     * finally, so a throwing draw cannot leave the shared PoseStack unbalanced. The model is drawn
     * twice, with its normal material and its emissive one, and age is passed in seconds at 20
     * ticks each.
     */
    private static void drawModel(String name,PoseStack s,MultiBufferSource b,Vec3 p,float ry,float scale,float age){if(scale<=.02F||GeneratedBlockbenchModels.asset(name)==null)return;s.m_85836_();try{s.m_85837_(p.f_82479_,p.f_82480_,p.f_82481_);s.m_252781_(Axis.f_252436_.m_252961_(ry));s.m_85841_(scale,scale,scale);GeneratedBlockbenchModels.drawPartition(name,s,b.m_6299_(GeneratedBlockbenchModels.material(name)),age/20F,15728880,false);GeneratedBlockbenchModels.drawPartition(name,s,b.m_6299_(GeneratedBlockbenchModels.emissiveMaterial(name)),age/20F,15728880,true);}finally{s.m_85849_();}}
    /**
     * Builds a frame around the a-to-b axis. For a vertical axis the cross product with UP
     * collapses, so X stands in. The thread has 18 segments whose sideways swing is sin(pi t)
     * times wave, which is zero at both ends and keeps it pinned to a and b. Lanes are offset by
     * about a third of a turn. Each segment draws a wide wine halo and a crimson core with a
     * travelling bead pulse, and even lanes add a thin hot center.
     */
    private static void thread(VertexConsumer vc,Matrix4f m,Vec3 a,Vec3 b,float age,int lane,double wave,float vis){Vec3 axis=b.m_82546_(a).m_82541_();Vec3 side=axis.m_82537_(UP).m_82541_();if(side.m_82556_()<.01)side=X;Vec3 up=side.m_82537_(axis).m_82541_();Vec3 last=a;for(int i=1;i<=18;i++){float t=i/18F;double curve=Math.sin(Math.PI*t)*wave;double spin=lane*2.094+t*12-age*.25;Vec3 np=a.m_165921_(b,t).m_82549_(side.m_82490_(Math.cos(spin)*curve)).m_82549_(up.m_82490_(Math.sin(spin)*curve));double width=(.009+.021*Math.sin(Math.PI*t))*(lane==0?1.35:.8);float bead=(float)(.65+.35*Math.pow(.5+.5*Math.cos(Math.PI*2*t-age*.41+lane),5));EnergyVfx.ribbon(vc,m,last,np,side.m_82490_(width*2.8),WINE,vis*.36F);EnergyVfx.ribbon(vc,m,last,np,up.m_82490_(width),CRIMSON,vis*bead);if(lane%2==0)EnergyVfx.ribbon(vc,m,last,np,side.m_82490_(width*.29),HOT,vis*bead*.91F);last=np;}}
    /**
     * Each ring owns an equal share of the circle and draws 7 segments, each 0.108 of that share.
     * The arcs therefore cover about three quarters of their share: with 6 rings, each arc spans
     * about 45 of 60 degrees. The radius wobbles by 3.7% over 8 lobes, and the hot overlay dims
     * from full at the first segment to 1/7 at the last.
     */
    private static void orbit(VertexConsumer vc,Matrix4f m,Vec3 c,double r,double bobAmount,float age,int rings,float[] col,float vis){for(int ring=0;ring<rings;ring++)for(int seg=0;seg<7;seg++){double a0=(ring+seg*.108)*(Math.PI*2/rings)+age*.047,a1=a0+.6785840131753953/rings;double rr=r*(1+.037*Math.sin(a0*8+age*.25));Vec3 p0=around(c.m_82520_(0,bobAmount*Math.sin(a0*3),0),a0,rr),p1=around(c.m_82520_(0,bobAmount*Math.sin(a1*3),0),a1,rr);EnergyVfx.ribbon(vc,m,p0,p1,UP.m_82490_(.028),col,vis*.85F);EnergyVfx.ribbon(vc,m,p0,p1,UP.m_82490_(.008),HOT,vis*(7-seg)/7F);}}
    /**
     * f is the horizontal tangent to the circle at angle a. Odd indices drop the last stroke, so
     * neighboring runes alternate between two shapes.
     */
    private static void rune(VertexConsumer vc,Matrix4f m,Vec3 c,double a,double s,int i,float vis){Vec3 f=new Vec3(-Math.sin(a),0,Math.cos(a)).m_82490_(s),y=UP.m_82490_(s),top=c.m_82549_(y),bot=c.m_82546_(y);EnergyVfx.ray(vc,m,top,bot,.023F,CRIMSON,HOT,vis);EnergyVfx.ray(vc,m,top,c.m_82549_(f),.024F,CRIMSON,HOT,vis);EnergyVfx.ray(vc,m,c.m_82549_(f),c.m_82546_(y.m_82490_(.27)),.021F,CRIMSON,HOT,vis);if((i&1)==0)EnergyVfx.ray(vc,m,c.m_82546_(f),bot,.021F,CRIMSON,HOT,vis);}    
    /**
     * around offsets c in the horizontal plane. ease clamps x to 0..1 and applies smoothstep, so
     * it returns 0 before a ramp starts and 1 after it ends.
     */
    private static Vec3 around(Vec3 c,double a,double r){return c.m_82520_(Math.cos(a)*r,0,Math.sin(a)*r);}private static float ease(float x){x=Mth.m_14036_(x,0,1);return x*x*(3-2*x);}
}
