/*
 * Client-only Forge handlers that turn scrolling, attack and use input, and key presses into
 * server messages. They draw a mystic shield in third and first person, with a short growth
 * animation, and pose the arms for clone step assist. Each client tick they also handle air-step
 * requests, a horizontal momentum floor, and input locking. The render handlers, the hand handler
 * and the tick handler share CLIENT_SHIELD_START: whichever handler sees a player not shielding
 * removes that player's entry. The next shield then animates again from zero. jumpWasDown and
 * airStepArmed are read and written only in clientTick.
 */
package br.com.calrarex.strange.client;

import br.com.calrarex.strange.client.render.MysticShieldModel;
import br.com.calrarex.strange.client.render.SuitMaterializationRenderer;
import br.com.calrarex.strange.entity.HeroEffectEntity;
import br.com.calrarex.strange.entity.MysticConstructEntity;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.AirStepMessage;
import br.com.calrarex.strange.network.message.CloneAttackMessage;
import br.com.calrarex.strange.network.message.GrabDistanceMessage;
import br.com.calrarex.strange.network.message.MirrorPortalMessage;
import br.com.calrarex.strange.network.message.ReturnAstralMessage;
import br.com.calrarex.strange.network.message.TelekinesisThrowMessage;
import br.com.calrarex.strange.network.message.ToggleAirStepsMessage;
import br.com.calrarex.strange.network.message.ToggleSuitMessage;
import br.com.calrarex.strange.service.MagicStyle;
import br.com.calrarex.strange.service.MysticCombatService;
import br.com.calrarex.strange.service.ProgressionService;
import br.com.calrarex.strange.service.SelectedSpellIcons;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RenderHandEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.threetag.palladium.client.screen.AbilityBarRenderer;
import net.threetag.palladium.client.screen.power.PowersScreen;
import net.threetag.palladium.client.screen.power.TreePowerTab;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;

import qouteall.imm_ptl.core.portal.Mirror;
import qouteall.imm_ptl.core.render.PortalRenderer;
import qouteall.imm_ptl.core.render.context_management.PortalRendering;

@Mod.EventBusSubscriber(modid = "strangearts", value = Dist.CLIENT)
public final class ClientForgeEvents {
    /**
     * Tick at which each player's current shield started, keyed by UUID. clientShieldFormation
     * fills an entry lazily the first time it is asked.
     */
    private static final Map<UUID, Integer> CLIENT_SHIELD_START = new HashMap<>();
    /**
     * Jump-key state from the previous END tick, used so a request fires only on the press edge.
     */
    private static boolean jumpWasDown;
    /**
     * Set while airborne once jump is up, and cleared on landing. This stops the jump that leaves
     * the ground from also counting as an air step.
     */
    private static boolean airStepArmed;

    private ClientForgeEvents() {
    }

    /**
     * Redirects the scroll wheel to adjust grab distance. The client's own telekinesis takes
     * priority and sends -1 in place of an entity id. Otherwise the first grip or construct it
     * finds, owned by the local player and holding a target, supplies the id. Scrolling up
     * (positive delta) sends true. Cancelling keeps the scroll from reaching default handling.
     */
    @SubscribeEvent public static void grabWheel(InputEvent.MouseScrollingEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // A zero delta is ignored, and nothing happens while f_91080_ is non-null.
        if (mc.f_91074_ == null || mc.f_91073_ == null || mc.f_91080_ != null || event.getScrollDelta() == 0.0D) return;
        if (isClientTelekinesisActive(mc.f_91074_)) {
            StrangeNetwork.CHANNEL.sendToServer(new GrabDistanceMessage(-1, event.getScrollDelta() > 0.0D));
            event.setCanceled(true);
            return;
        }
        // If an entity matched both checks, the construct's target would win because it is
        // assigned second.
        for (var e : mc.f_91073_.m_104735_()) {
            Entity target = null;
            if (e instanceof HeroEffectEntity fx && fx.getKind() == HeroEffectEntity.LOKI_GRIP && fx.getOwnerEntity() == mc.f_91074_) {
                target = fx.getTargetEntity();
            }
            if (e instanceof MysticConstructEntity construct && construct.getKind() == MysticConstructEntity.DARKHOLD_TELEKINESIS && construct.getOwner() == mc.f_91074_) {
                target = construct.getTarget();
            }
            if (target != null) {
                StrangeNetwork.CHANNEL.sendToServer(new GrabDistanceMessage(target.m_19879_(), event.getScrollDelta() > 0.0D));
                event.setCanceled(true);
                return;
            }
        }
    }

    /**
     * Zooms the powers tree only when the screen has no overlay and its selected tab implements
     * PowerTreeZoomAccess.
     */
    @SubscribeEvent public static void powerTreeZoom(ScreenEvent.MouseScrolled.Pre event) {
        if (!(event.getScreen() instanceof PowersScreen screen) || screen.overlayScreen != null
                || !(screen.selectedTab instanceof TreePowerTab tab) || !(tab instanceof PowerTreeZoomAccess zoom)) return;
        // Centres a 252x196 window and offsets the tree area by 9 and 18. For a screen width of
        // 852, left = (852-252)/2+9 = 309, so x from 309 to 542 inclusive (width 234) counts.
        int left = (screen.f_96543_ - 252) / 2 + 9;
        int top = (screen.f_96544_ - 196) / 2 + 18;
        // Only zoom while the cursor is over the tree area.
        if (event.getMouseX() < left || event.getMouseX() >= left + 234
                || event.getMouseY() < top || event.getMouseY() >= top + 169) return;
        zoom.calrarex$changeZoom(event.getScrollDelta());
        event.setCanceled(true);
    }

    @SubscribeEvent public static void limitNestedReflections(PortalRenderer.DoRenderPortalEvent event) {
        // Cancels mirror portals whenever a portal is already rendering, so mirrors are not drawn
        // inside another portal's view.
        if (event.portal instanceof Mirror && PortalRendering.isRendering()) event.setCanceled(true);
    }

    /**
     * While the clone step assist flag is set, both arm parts get the same first angle of -2.92
     * and small mirrored second and third angles (±0.1, ±0.08). This pose is set before the player
     * model draws.
     */
    @SubscribeEvent public static void aimShieldArms(RenderPlayerEvent.Pre event) {
        // Skipped during the suit outline pass, so the extra pass does not repeat the posing or
        // drawing.
        if (SuitMaterializationRenderer.isOutlinePass()) return;
        if (event.getEntity().getPersistentData().m_128471_("calrarexCloneStepAssist")) {
            PlayerModel<AbstractClientPlayer> model = event.getRenderer().m_7200_();
            model.f_102811_.f_104203_ = -2.92F;
            model.f_102812_.f_104203_ = -2.92F;
            model.f_102811_.f_104204_ = -0.1F;
            model.f_102812_.f_104204_ = 0.1F;
            model.f_102811_.f_104205_ = 0.08F;
            model.f_102812_.f_104205_ = -0.08F;
        }
    }

    /**
     * Draws the suit effect first. The shield is drawn only while MysticCombatService reports
     * shielding.
     */
    @SubscribeEvent public static void renderShield(RenderPlayerEvent.Post event) {
        if (SuitMaterializationRenderer.isOutlinePass()) return;
        SuitMaterializationRenderer.render(event);
        if (!MysticCombatService.isShielding(event.getEntity())) { CLIENT_SHIELD_START.remove(event.getEntity().m_20148_()); return; }
        float formation = clientShieldFormation(event.getEntity(), event.getPartialTick());
        PoseStack pose = event.getPoseStack();
        pose.m_85836_();
        // Turns the pose to the interpolated body yaw and flips X and Y. It then shifts down 1.501
        // and applies the f_102811_ part's transform so the shield follows that arm before being
        // lifted 0.72 and tilted 90 degrees.
        float bodyYaw = Mth.m_14189_(event.getPartialTick(), event.getEntity().f_20884_, event.getEntity().f_20883_);
        pose.m_252781_(Axis.f_252436_.m_252977_(180.0F - bodyYaw));
        pose.m_85841_(-1.0F, -1.0F, 1.0F);
        pose.m_85837_(0.0D, -1.501D, 0.0D);
        event.getRenderer().m_7200_().f_102811_.m_104299_(pose);
        pose.m_85837_(0.0D, 0.72D, 0.0D);
        pose.m_252781_(Axis.f_252529_.m_252977_(90.0F));
        // Scale grows linearly from 0.035 at formation 0 to 0.72 at formation 1. At formation 0.5
        // it is 0.3775.
        float scale = 0.035F + formation * 0.685F;
        pose.m_85841_(scale, scale, scale);
        MysticShieldModel.render(pose, event.getMultiBufferSource(), event.getEntity().f_19797_ + event.getPartialTick(), formation,
                MagicStyle.isDark(event.getEntity()));
        pose.m_85849_();
    }

    /**
     * Only the main-hand pass draws, so the shield appears once per frame.
     */
    @SubscribeEvent public static void renderFirstPersonShield(RenderHandEvent event) {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        if (player == null || event.getHand() != InteractionHand.MAIN_HAND) return;
        if (!MysticCombatService.isShielding(player)) { CLIENT_SHIELD_START.remove(player.m_20148_()); return; }
        PoseStack pose = event.getPoseStack();
        float formation = clientShieldFormation(player, event.getPartialTick());
        pose.m_85836_();
        // The shield sits 0.10 lower at formation 0 and rises to -0.35 as it forms.
        pose.m_85837_(0.48D, -0.35D + (1.0F - formation) * 0.10D, -0.90D);
        float scale = 0.035F + formation * 0.685F;
        pose.m_85841_(scale, scale, scale);
        MysticShieldModel.render(pose, event.getMultiBufferSource(), player.f_19797_ + event.getPartialTick(), formation,
                MagicStyle.isDark(player));
        pose.m_85849_();
    }

    /**
     * Progress runs over 12 ticks from the recorded start, clamped to 0..1 and eased. With start
     * 100, tick 103 and partial 0, the raw value is 0.25, and the eased value is 0.25*0.25*(3-0.5)
     * = 0.15625. Tick 112 and later give 1.
     */
    private static float clientShieldFormation(Player player, float partialTick) {
        int start = CLIENT_SHIELD_START.computeIfAbsent(player.m_20148_(), ignored -> player.f_19797_);
        return smoothStep(Mth.m_14036_((player.f_19797_ + partialTick - start) / 12.0F, 0.0F, 1.0F));
    }

    /**
     * Cubic ease that maps 0 to 0 and 1 to 1, with zero slope at both ends. An input of 0.5 stays
     * 0.5.
     */
    private static float smoothStep(float value) {
        return value * value * (3.0F - 2.0F * value);
    }

    @SubscribeEvent public static void interaction(InputEvent.InteractionKeyMappingTriggered event) {
        var player = Minecraft.m_91087_().f_91074_;
        if (player == null) return;
        // With telekinesis active, an attack becomes a throw: the attack is cancelled and the hand
        // does not swing.
        if (event.isAttack() && isClientTelekinesisActive(player)) {
            StrangeNetwork.CHANNEL.sendToServer(new TelekinesisThrowMessage());
            event.setCanceled(true);
            event.setSwingHand(false);
            return;
        }
        // A CloneAttackMessage goes out for every other attack, even when the lock below then
        // cancels it.
        if (event.isAttack()) StrangeNetwork.CHANNEL.sendToServer(new CloneAttackMessage());
        MobEffectInstance slow = player.m_21124_(MobEffects.f_19597_);
        MobEffectInstance weak = player.m_21124_(MobEffects.f_19613_);
        // Extreme slowness together with extreme weakness locks attacking and using items.
        if (slow != null && slow.m_19564_() >= 250 && weak != null && weak.m_19564_() >= 250 && (event.isAttack() || event.isUseItem())) { event.setCanceled(true); event.setSwingHand(false); }
    }

    /**
     * Builds a new reference on each call. Telekinesis counts as active only when mystic_arsenal
     * is enabled and its ICON property equals the telekinesis spell icon.
     */
    private static boolean isClientTelekinesisActive(Player player) {
        AbilityInstance ability = new AbilityReference(ProgressionService.STRANGE, "mystic_arsenal").getEntry(player);
        return ability != null && ability.isEnabled() && SelectedSpellIcons.icon(MysticCombatService.ArsenalPower.TELEKINESIS).equals(ability.getProperty(Ability.ICON));
    }

    @SubscribeEvent
    public static void clientTick(TickEvent.ClientTickEvent event) {
        // All work runs once per tick, in the END phase.
        if (event.phase == TickEvent.Phase.END) {
            SuitMaterializationRenderer.tick();
            StrangePlayerAnimations.syncShieldStances();
            Minecraft minecraft = Minecraft.m_91087_();
            var player = minecraft.f_91074_;
            if (ClientModEvents.MIRROR_EXIT.m_90859_() && player != null && minecraft.f_91080_ == null) {
                StrangeNetwork.CHANNEL.sendToServer(new MirrorPortalMessage());
            }
            // Any open screen releases ability loadouts, as cycling does.
            if (minecraft.f_91080_ != null) AbilityLoadouts.release();
            // Cycling needs more than one ability list. Its direction is the inverse of
            // player.m_6144_().
            if (ClientModEvents.CYCLE_POWERS.m_90859_() && minecraft.f_91080_ == null && player != null && !player.m_5833_()
                    && AbilityBarRenderer.ABILITY_LISTS.size() > 1) {
                AbilityLoadouts.release();
                AbilityBarRenderer.scroll(!player.m_6144_());
            }
            if (player != null) {
                boolean jumpDown = minecraft.f_91066_.f_92089_.m_90857_();
                // Air steps arm only after jump has been released while airborne.
                if (player.m_20096_()) airStepArmed = false;
                else if (!jumpDown) airStepArmed = true;
                // Requests an air step only on the tick jump goes down, while armed and airborne,
                // and outside the excluded movement states. The tick and the horizontal velocity
                // are stored in persistent data before the message is sent.
                if (minecraft.f_91080_ == null && jumpDown && !jumpWasDown && airStepArmed
                        && !player.m_20096_() && !player.m_150110_().f_35935_
                        && !player.m_21255_() && !player.m_20159_() && !player.m_20072_()) {
                    player.getPersistentData().m_128356_("calrarexStepRequestTick", player.f_19797_);
                    player.getPersistentData().m_128347_("calrarexStepRequestX", player.m_20184_().f_82479_);
                    player.getPersistentData().m_128347_("calrarexStepRequestZ", player.m_20184_().f_82481_);
                    StrangeNetwork.CHANNEL.sendToServer(new AirStepMessage());
                }
                CompoundTag stepData = player.getPersistentData();
                // Any of these states drops the stored momentum floor.
                if (player.m_20096_() || player.f_19862_ || player.m_20072_() || player.m_150110_().f_35935_
                        || player.m_21255_() || player.m_20159_()) {
                    stepData.m_128473_("calrarexStepMomentum");
                } else if (stepData.m_128441_("calrarexStepMomentum")
                        && minecraft.f_91080_ == null
                        && (player.f_108618_.f_108567_ != 0.0F || player.f_108618_.f_108566_ != 0.0F)) {
                    // Keep horizontal speed from dropping below the stored momentum floor.
                    Vec3 motion = player.m_20184_();
                    double speed = motion.m_165924_();
                    double floor = stepData.m_128459_("calrarexStepMomentum");
                    // Scales X and Z so horizontal speed reaches the floor while vertical speed is
                    // kept. Speed 0.2 with floor 0.3 multiplies both by 1.5. Speeds of 0.001 or
                    // less are left alone, which avoids dividing by near zero.
                    if (speed > 0.001D && speed < floor) {
                        player.m_20334_(
                                motion.f_82479_ * floor / speed,
                                motion.f_82480_,
                                motion.f_82481_ * floor / speed
                        );
                    }
                }
                // Updated after the edge check so the next tick compares with this one.
                jumpWasDown = jumpDown;
                if (!MysticCombatService.isShielding(player)) CLIENT_SHIELD_START.remove(player.m_20148_());
                MobEffectInstance slow = player.m_21124_(MobEffects.f_19597_);
                MobEffectInstance weak = player.m_21124_(MobEffects.f_19613_);
                // Under the lock, seven keys are released explicitly each tick. Every other
                // mapping is then released too, except those in the ui and inventory categories.
                if (slow != null && slow.m_19564_() >= 250 && weak != null && weak.m_19564_() >= 250) {
                    minecraft.f_91066_.f_92085_.m_7249_(false);
                    minecraft.f_91066_.f_92087_.m_7249_(false);
                    minecraft.f_91066_.f_92086_.m_7249_(false);
                    minecraft.f_91066_.f_92088_.m_7249_(false);
                    minecraft.f_91066_.f_92089_.m_7249_(false);
                    minecraft.f_91066_.f_92096_.m_7249_(false);
                    minecraft.f_91066_.f_92095_.m_7249_(false);
                    for (KeyMapping mapping : minecraft.f_91066_.f_92059_) {
                        String category = mapping.m_90858_();
                        if (!"key.categories.ui".equals(category) && !"key.categories.inventory".equals(category)) {
                            mapping.m_7249_(false);
                        }
                    }
                }
            } else {
                // With no player, both flags reset, so a stale press cannot fire on the next
                // player.
                jumpWasDown = false;
                airStepArmed = false;
            }
            // These three keys are checked whether or not a player or screen exists.
            if (ClientModEvents.RETURN_ASTRAL.m_90859_()) StrangeNetwork.CHANNEL.sendToServer(new ReturnAstralMessage());
            if (ClientModEvents.TOGGLE_AIR_STEPS.m_90859_()) StrangeNetwork.CHANNEL.sendToServer(new ToggleAirStepsMessage());
            if (ClientModEvents.TOGGLE_SUIT.m_90859_()) StrangeNetwork.CHANNEL.sendToServer(new ToggleSuitMessage());
        }
    }
}
