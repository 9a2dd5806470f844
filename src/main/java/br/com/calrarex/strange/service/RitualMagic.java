/*
 * Runs server-side actions a player triggers by name: spells that raycast or sweep for targets,
 * deal indirect magic damage, apply status effects or knockback, and spawn a HeroEffectEntity
 * visual that expires at a game tick. cast gates every action on player state, action dampening
 * and a lockout tick, then dispatches. Timed state lives in the player's persistent data: a grasp
 * flag and two ward expiry ticks, which wardActive reads back. The public tick and resolve methods
 * apply area effects around a given centre, and the candle and scry flows each check their
 * conditions twice, once when started and again when carried out.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.compat.DampenedCompat;
import br.com.calrarex.strange.config.StrangeServerConfig;
import br.com.calrarex.strange.entity.HeroEffectEntity;
import br.com.calrarex.strange.mixin.CandleOffsetsAccessor;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.OpenDreamwalkScreenMessage;
import br.com.calrarex.strange.registry.ModEntities;
import br.com.calrarex.strange.registry.ModSounds;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.CandleCakeBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;

public final class RitualMagic {
    /**
     * Power id checked through DampenedCompat.hasActivePower before any spell except candle
     * lighting and scrying.
     */
    public static final ResourceLocation WANDA = ResourceLocation.fromNamespaceAndPath("strangearts","wanda");
    private static final ResourceLocation DARKHOLD = ResourceLocation.fromNamespaceAndPath("strangearts","darkhold");
    /**
     * Persistent-data keys: GRASP holds a boolean flag, while WARD and GROUND_WARD hold game-time
     * expiry ticks.
     */
    private static final String GRASP="StrangeArtsScarletGrasp";
    private static final String WARD="StrangeArtsScarletWard";
    private static final String GROUND_WARD="StrangeArtsGroundWard";
    private RitualMagic(){}

    /**
     * Returns true only when a spell took effect. Candle lighting and scrying skip the power
     * check, and darkhold_scry always returns false because it only sends a selection screen.
     */
    public static boolean cast(ServerPlayer player, String action){
        if(!player.isAlive()||player.isSpectator()||DampenedCompat.isActionDampened(player,action)||player.getPersistentData().getLong("calrarexWhipLockedUntil")>player.level().getGameTime())return false;
        if(action.equals("candle_lighting"))return candles(player);
        if(action.equals("darkhold_scry")){openScry(player);return false;}
        // Because && binds tighter than ||, this fails when the power is inactive, or when a
        // wanda_book_ action is used without the Darkhold equipped.
        if(!DampenedCompat.hasActivePower(player,WANDA)||action.startsWith("wanda_book_")&&!DarkholdService.hasEquipped(player))return false;
        boolean success=switch(action){
            case "wanda_bolt"->bolt(player);
            case "wanda_grasp"->grasp(player);
            case "wanda_ward"->ward(player);
            case "wanda_ascent"->ascent(player);
            case "wanda_nightmare"->nightmare(player);
            case "wanda_wave"->wave(player);
            case "wanda_ground_ward"->groundSpell(player,HeroEffectEntity.WANDA_GROUND_WARD,120);
            case "wanda_ground_wave"->groundSpell(player,HeroEffectEntity.WANDA_GROUND_WAVE,29);
            case "wanda_book_runes"->runes(player);
            case "wanda_book_rupture"->rupture(player);
            default->false;
        };
        // Grasp is left out because grasp() starts its own held 120-tick animation rather than a
        // pulse.
        if(success && !action.equals("wanda_grasp"))CastAnimationService.pulse(player,action);
        return success;
    }
    /**
     * 26-block raycast, 8 damage, and a visual lasting 13 ticks at the target's centre.
     */
    private static boolean bolt(ServerPlayer p){LivingEntity t=MysticCombatService.raycastLiving(p,26);if(!valid(p,t))return false;hit(p,t,8);effect(p,t,t.getBoundingBox().getCenter(),HeroEffectEntity.WANDA_BOLT,13);return true;}
    /**
     * The GRASP flag is set only after RemoteGrabService.start succeeds, so the flag is only ever
     * set when a grab was started for releaseGrasp to undo.
     */
    private static boolean grasp(ServerPlayer p){LivingEntity t=MysticCombatService.raycastLiving(p,20);if(!valid(p,t)||!RemoteGrabService.start(p,t,120))return false;p.getPersistentData().putBoolean(GRASP,true);effect(p,t,t.getBoundingBox().getCenter(),HeroEffectEntity.WANDA_GRASP,120);CastAnimationService.start(p,"wanda_grasp",120,true);return true;}
    /**
     * All three must hold; losing the power counts as not holding, even if the flag and grab
     * remain.
     */
    public static boolean holdingGrasp(ServerPlayer player){return player.getPersistentData().getBoolean(GRASP) && RemoteGrabService.isActive(player) && DampenedCompat.hasActivePower(player,WANDA);}
    /**
     * Returns false when no flag is stored, so repeated calls do nothing after the first.
     */
    public static boolean releaseGrasp(ServerPlayer player){
        if(!player.getPersistentData().getBoolean(GRASP))return false;
        player.getPersistentData().remove(GRASP);
        RemoteGrabService.release(player);
        CastAnimationService.stop(player,"wanda_grasp");
        return true;
    }
    /**
     * Stores an expiry 100 ticks ahead: cast at tick 1000 it stores 1100, and wardActive is true
     * through tick 1099.
     */
    private static boolean ward(ServerPlayer p){p.getPersistentData().putLong(WARD,p.level().getGameTime()+100);effect(p,null,p.position(),HeroEffectEntity.WANDA_WARD,100);return true;}
    /**
     * A ground ward counts on its own, but the personal ward also needs the power to be active. A
     * missing key reads as 0, so an entity that never warded is false.
     */
    public static boolean wardActive(LivingEntity e){long now=e.level().getGameTime();return e.getPersistentData().getLong(GROUND_WARD)>now||e.getPersistentData().getLong(WARD)>now&&DampenedCompat.hasActivePower(e,WANDA);}
    /**
     * Casts an 18-block ray against block colliders, ignoring fluids, and needs to hit the top
     * face of a loaded block inside the world border. The effect is placed 0.035 above the hit
     * point, and the sound plays only after the entity spawns.
     */
    private static boolean groundSpell(ServerPlayer p,int kind,int duration){
        Vec3 eye=p.getEyePosition();ServerLevel level=p.serverLevel();
        BlockHitResult hit=level.clip(new ClipContext(eye,eye.add(p.getLookAngle().scale(18)),ClipContext.Block.COLLIDER,ClipContext.Fluid.NONE,p));
        if(hit.getType()!=HitResult.Type.BLOCK||hit.getDirection()!=Direction.UP||!level.isLoaded(hit.getBlockPos())||!level.getWorldBorder().isWithinBounds(hit.getBlockPos()))return false;
        Vec3 at=hit.getLocation().add(0,.035,0);HeroEffectEntity e=ModEntities.HERO_EFFECT.get().create(level);if(e==null)return false;
        e.configure(kind,p,null,at,level.getGameTime()+duration);e.setPos(at.x,at.y,at.z);if(!level.addFreshEntity(e))return false;
        level.playSound(null,hit.getBlockPos(),ModSounds.ritual(kind),SoundSource.PLAYERS,.85f,1);return true;
    }
    /**
     * Sets GROUND_WARD to now+5 for the caster and allied living players within 3.2 blocks (10.24
     * is 3.2 squared). It has to be called again within 5 ticks, or the ward lapses.
     */
    public static void tickGroundWard(ServerPlayer p,Vec3 c){
        long until=p.level().getGameTime()+5;
        for(ServerPlayer ally:p.serverLevel().players()){
            if(ally.isAlive()&&!ally.isSpectator()&&ally.distanceToSqr(c)<=10.24&&(ally==p||p.isAlliedTo(ally)))ally.getPersistentData().putLong(GROUND_WARD,until);
        }
    }
    /**
     * Targets up to 16 valid entities within 4.25 blocks that the caster can see. Each takes 6
     * damage and is pushed outward from c.
     */
    public static void resolveGroundWave(ServerPlayer p,Vec3 c){
        for(LivingEntity t:nearby(p,c,4.25)){
            if(!p.hasLineOfSight(t))continue;
            Vec3 away=t.position().subtract(c);
            // knockback moves an entity against the given x and z, so passing the negated offset
            // pushes it away from c.
            t.knockback(.72,-away.x,-away.z);
            hit(p,t,6);
        }
        p.level().playSound(null,BlockPos.containing(c),ModSounds.rupture(),SoundSource.PLAYERS,.85f,1);
    }
    /**
     * Vertical speed is at least 0.65: looking straight down gives max(0.65, -1+0.55) = 0.65, so
     * the caster still rises. hurtMarked makes the server send the new velocity to the client, and
     * fall distance is cleared before 100 ticks of slow falling.
     */
    private static boolean ascent(ServerPlayer p){Vec3 d=p.getLookAngle();p.setDeltaMovement(d.x*.85,Math.max(.65,d.y+.55),d.z*.85);p.hurtMarked=true;p.fallDistance=0;p.addEffect(new MobEffectInstance(MobEffects.SLOW_FALLING,100,0,false,false));effect(p,null,p.position(),HeroEffectEntity.WANDA_ASCENT,32);return true;}
    /**
     * Darkness lasts 65 ticks, the same as the visual; weakness lasts 95.
     */
    private static boolean nightmare(ServerPlayer p){LivingEntity t=MysticCombatService.raycastLiving(p,18);if(!valid(p,t))return false;t.addEffect(new MobEffectInstance(MobEffects.DARKNESS,65,0,false,false));t.addEffect(new MobEffectInstance(MobEffects.WEAKNESS,95,0));effect(p,t,t.getBoundingBox().getCenter(),HeroEffectEntity.WANDA_NIGHTMARE,65);return true;}
    /**
     * Works on a 5-block radius around the caster, with knockback 0.85 away from the caster and 5
     * damage to each visible valid target.
     */
    private static boolean wave(ServerPlayer p){for(LivingEntity t:nearby(p,p.position(),5)){if(!p.hasLineOfSight(t))continue;Vec3 v=t.position().subtract(p.position());t.knockback(.85,-v.x,-v.z);hit(p,t,5);}effect(p,null,p.position(),HeroEffectEntity.WANDA_WAVE,24);return true;}
    /**
     * Only spawns the 120-tick visual; the slowing and weakening come from tickRunes.
     */
    private static boolean runes(ServerPlayer p){effect(p,null,p.position(),HeroEffectEntity.WANDA_RUNES,120);return true;}
    /**
     * Applies 24-tick slowness II (amplifier 1) and weakness to visible targets within 4 blocks.
     * These effects last only while the method is called again before they run out.
     */
    public static void tickRunes(ServerPlayer p,Vec3 c){for(LivingEntity t:nearby(p,c,4)){if(!p.hasLineOfSight(t))continue;t.addEffect(new MobEffectInstance(MobEffects.MOVEMENT_SLOWDOWN,24,1,false,false));t.addEffect(new MobEffectInstance(MobEffects.WEAKNESS,24,0,false,false));}}
    /**
     * Marks a target 24 blocks away with a 30-tick visual; damage comes later, in resolveRupture.
     */
    private static boolean rupture(ServerPlayer p){LivingEntity t=MysticCombatService.raycastLiving(p,24);if(!valid(p,t))return false;effect(p,t,t.getBoundingBox().getCenter(),HeroEffectEntity.WANDA_RUPTURE,30);return true;}
    /**
     * Deals 10 damage within 3.25 blocks, then pulls each target toward c: 0.48 times the
     * horizontal part of the unit vector, plus a fixed lift of 0.22.
     */
    public static void resolveRupture(ServerPlayer p,Vec3 c){for(LivingEntity t:nearby(p,c,3.25)){if(!p.hasLineOfSight(t))continue;hit(p,t,10);Vec3 v=c.subtract(t.position()).normalize();t.push(v.x*.48,.22,v.z*.48);t.hurtMarked=true;}}
    /**
     * Rejects null, the caster, other dimensions, dead entities, spectators, allies, and players
     * the caster may not harm.
     */
    private static boolean valid(ServerPlayer p,LivingEntity t){return t!=null&&t!=p&&t.level()==p.level()&&t.isAlive()&&!t.isSpectator()&&!p.isAlliedTo(t)&&(!(t instanceof Player o)||p.canHarmPlayer(o));}
    // Closest 16 valid targets within the radius
    private static List<LivingEntity> nearby(ServerPlayer p,Vec3 c,double r){return p.serverLevel().getEntitiesOfClass(LivingEntity.class,new AABB(c,c).inflate(r),e->valid(p,e)&&e.distanceToSqr(c)<=r*r).stream().sorted(Comparator.comparingDouble(e->e.distanceToSqr(c))).limit(16).toList();}
    /**
     * The caster is passed as both the direct and the causing entity of the magic damage.
     */
    private static void hit(ServerPlayer p,LivingEntity t,float damage){SkillDamageService.hurt(t,p.damageSources().indirectMagic(p,p),damage);}
    /**
     * Scans a cylinder of radius CandleSweep.RANGE that reaches 4 blocks above and below the
     * caster's block: the square box is filtered by x²+z² ≤ r². Each position is copied with
     * immutable because betweenClosed reuses one mutable position.
     */
    private static boolean candles(ServerPlayer player){
        ServerLevel level=player.serverLevel();BlockPos center=player.blockPosition();ArrayList<BlockPos> candles=new ArrayList<>();int radius=CandleSweep.RANGE;
        for(BlockPos p:BlockPos.betweenClosed(center.offset(-radius,-4,-radius),center.offset(radius,4,radius))){
            int x=p.getX()-center.getX(),z=p.getZ()-center.getZ();
            if(x*x+z*z<=radius*radius&&level.isLoaded(p)&&level.mayInteract(player,p)&&canLight(level.getBlockState(p)))candles.add(p.immutable());
        }
        if(candles.isEmpty())return false;
        HeroEffectEntity sweep=ModEntities.HERO_EFFECT.get().create(level);if(sweep==null)return false;
        // Sorting by hypot gives the same order as squared distance; the nearest 32 candles are
        // queued and any beyond them are dropped.
        Vec3 c=Vec3.atCenterOf(center);candles.sort(Comparator.comparingDouble(p->Math.hypot(p.getX()-center.getX(),p.getZ()-center.getZ())));
        // The sweep sits at the block centre horizontally but at the player's own Y, not the block
        // centre's.
        sweep.configure(HeroEffectEntity.CANDLE_LIGHTING,player,null,c,level.getGameTime()+CandleSweep.DURATION);sweep.setPos(c.x,player.getY(),c.z);sweep.queueCandles(candles.subList(0,Math.min(32,candles.size())));
        if(!level.addFreshEntity(sweep))return false;level.playSound(null,center,SoundEvents.FLINTANDSTEEL_USE,SoundSource.PLAYERS,.56f,.88f);
        CastAnimationService.pulse(player,"candle_lighting");return true;
    }
    /**
     * Accepts only unlit candles and candle cakes, and also rejects waterlogged ones when the
     * block has that property.
     */
    private static boolean canLight(BlockState state){return(state.getBlock()instanceof CandleBlock||state.getBlock()instanceof CandleCakeBlock)&&!state.getValue(BlockStateProperties.LIT)&&(!state.hasProperty(BlockStateProperties.WATERLOGGED)||!state.getValue(BlockStateProperties.WATERLOGGED));}
    /**
     * Checks loading, permission and lightability again, because the block may have changed since
     * it was queued. A cancelled Forge place event, or a state changed by a listener, stops the
     * lighting.
     */
    public static boolean igniteCandle(ServerPlayer caster,BlockPos pos,boolean playSound){
        ServerLevel level=caster.serverLevel();
        if(!level.isLoaded(pos)||!level.mayInteract(caster,pos))return false;
        BlockState before=level.getBlockState(pos);
        if(!canLight(before))return false;
        if(ForgeEventFactory.onBlockPlace(caster,BlockSnapshot.create(level.dimension(),level,pos),Direction.UP)||!level.getBlockState(pos).equals(before))return false;
        BlockState lit=before.setValue(BlockStateProperties.LIT,true);
        if(!level.setBlockAndUpdate(pos,lit))return false;
        // Spawns two small-flame particles at each wick offset given by the block's mixin
        // accessor.
        for(Vec3 wick:((CandleOffsetsAccessor)before.getBlock()).strangearts$wickPositions(before)){
            double x=pos.getX()+wick.x,y=pos.getY()+wick.y,z=pos.getZ()+wick.z;
            level.sendParticles(ParticleTypes.SMALL_FLAME,x,y,z,2,.016,.06,.016,.014);
        }
        // Pitch varies between 0.94 and 1.12.
        if(playSound)level.playSound(null,pos,ModSounds.wick(),SoundSource.BLOCKS,.38f,.94f+level.random.nextFloat()*.18f);
        return true;
    }
    /**
     * Checks the config switch, the equipped Darkhold, an unlocked ability off cooldown, that the
     * player is not possessing or occupied, and that the action is not dampened. Both openScry and
     * beginScry call this, so the conditions are checked again when a target is chosen.
     */
    private static boolean mayScry(ServerPlayer player){
        AbilityInstance abilityEntry=new AbilityReference(DARKHOLD,"darkhold_scry").getEntry(player);
        return StrangeServerConfig.ALLOW_DARKHOLD_SCRY.get()&&player.isAlive()&&!player.isSpectator()&&DarkholdService.hasEquipped(player)&&abilityEntry!=null&&abilityEntry.isUnlocked()&&!abilityEntry.isOnCooldown()&&!PossessionService.isPossessing(player)&&!PossessionService.isOccupied(player)&&!DampenedCompat.isActionDampened(player,"darkhold_scry");
    }
    /**
     * Targets must be other visible, living, non-spectator players in the same level within 64
     * blocks (4096 squared) and not occupied.
     */
    private static boolean scryTarget(ServerPlayer caster,ServerPlayer target){
        return target!=caster&&target.level()==caster.level()&&target.isAlive()&&!target.isSpectator()&&!target.isInvisible()&&caster.distanceToSqr(target)<=64*64&&!PossessionService.isOccupied(target);
    }
    private static void openScry(ServerPlayer player){
        if(!mayScry(player))return;
        // Each entry carries the target's UUID, profile name and dimension id.
        List<OpenDreamwalkScreenMessage.Target> targets=player.serverLevel().players().stream().filter(target->scryTarget(player,target)).map(target->new OpenDreamwalkScreenMessage.Target(target.getUUID(),target.getGameProfile().getName(),target.level().dimension().location().toString())).toList();
        StrangeNetwork.sendTo(player,new OpenDreamwalkScreenMessage(targets,true));
    }
    /**
     * The target is looked up by UUID, which gives null if it is offline. The visual is spawned
     * and the 500-tick cooldown started only after AstralProjectionService.scry succeeds; if the
     * entity could not be created, the scry goes ahead without it.
     */
    public static void beginScry(ServerPlayer caster,UUID targetId){
        if(!mayScry(caster))return;
        ServerPlayer target=caster.server.getPlayerList().getPlayer(targetId);
        if(target==null||!scryTarget(caster,target))return;
        Vec3 origin=caster.position();ServerLevel level=caster.serverLevel();
        HeroEffectEntity ritual=ModEntities.HERO_EFFECT.get().create(level);
        if(!AstralProjectionService.scry(caster,target))return;
        CastAnimationService.pulse(caster,"darkhold_scry");
        if(ritual!=null){ritual.configure(HeroEffectEntity.DARKHOLD_SCRY,caster,null,origin,level.getGameTime()+55);ritual.setPos(origin.x,origin.y,origin.z);level.addFreshEntity(ritual);}
        level.playSound(null,BlockPos.containing(origin),ModSounds.ritual(HeroEffectEntity.DARKHOLD_SCRY),SoundSource.PLAYERS,.75f,1);
        new AbilityReference(DARKHOLD,"darkhold_scry").getEntry(caster).startCooldown(caster,500);
    }
    /**
     * Spawns a visual that expires duration ticks from now and plays the matching sound at the
     * caster. The sound plays even when the entity could not be created.
     */
    public static void effect(ServerPlayer player,LivingEntity target,Vec3 end,int kind,int duration){
        var level=player.serverLevel();
        HeroEffectEntity fx=ModEntities.HERO_EFFECT.get().create(level);
        if(fx!=null){fx.configure(kind,player,target,end,level.getGameTime()+duration);level.addFreshEntity(fx);}
        level.playSound(null,player.blockPosition(),ModSounds.ritual(kind),SoundSource.PLAYERS,.72f,1);
    }
}
