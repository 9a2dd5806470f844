/*
 * Palladium ability that turns one action string into server-side effects: opening screens over
 * StrangeNetwork, or calling the combat, portal, projection and Darkhold services. resolveAction
 * picks the string from built-in ability ids or the ACTION property. firstTick dispatches on a
 * press, and tick keeps held actions alive or drops the key when their service state ends.
 * lastTick tears held state down and applies release cooldowns. For bands and mystic_arsenal, tick
 * also mirrors the selected power's icon to the owning player, paced by a per-instance
 * IconSyncSchedule.
 */
package br.com.calrarex.strange.ability;

import br.com.calrarex.strange.compat.DampenedCompat;
import br.com.calrarex.strange.compat.InfinityPortalAccess;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.OpenArsenalScreenMessage;
import br.com.calrarex.strange.network.message.OpenBandsScreenMessage;
import br.com.calrarex.strange.network.message.OpenBarrierScreenMessage;
import br.com.calrarex.strange.network.message.OpenPortalScreenMessage;
import br.com.calrarex.strange.service.AstralProjectionService;
import br.com.calrarex.strange.service.CapturePortalService;
import br.com.calrarex.strange.service.DarkholdService;
import br.com.calrarex.strange.service.IconSyncSchedule;
import br.com.calrarex.strange.service.MirrorDimensionService;
import br.com.calrarex.strange.service.MysticCombatService;
import br.com.calrarex.strange.service.PortalService;
import br.com.calrarex.strange.service.ProgressionService;
import br.com.calrarex.strange.service.RemoteGrabService;
import br.com.calrarex.strange.service.SelectedSpellIcons;
import br.com.calrarex.strange.service.StrangeTelekinesisService;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.IPowerHolder;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.util.icon.IIcon;
import net.threetag.palladium.util.property.PalladiumProperty;
import net.threetag.palladium.util.property.StringProperty;
import net.threetag.palladium.util.property.SyncType;

public final class StrangeActionAbility extends Ability {
    /**
     * The weak keys let an ability instance's schedule go once nothing else refers to that
     * instance, and the map is wrapped in a synchronized view.
     */
    private static final Map<AbilityInstance, IconSyncSchedule> ICON_SYNCS = Collections.synchronizedMap(new WeakHashMap<>());

    public static final PalladiumProperty<String> ACTION = new StringProperty("action").configurable("Internal Strange Arts action identifier");

    public StrangeActionAbility() {
        // Without a configured action, and under an id resolveAction does not map, the ability
        // acts as shield.
        this.withProperty(ACTION, "shield");
        this.setDocumentationDescription("Runs a server-authoritative Strange Arts ability.");
    }

    @Override
    public void init(AbilityInstance entry, LivingEntity entity) {
        super.init(entry, entity);
        String action = resolveAction(entry);
        // Only these two actions show a changing icon, so only they register ICON as an instance
        // property, seeded from the configured icon. setUniqueProperty and syncProperty in
        // updateSelectedIcon rely on this.
        if ("bands".equals(action) || "mystic_arsenal".equals(action)) {
            entry.getPropertyManager().register(ICON, entry.getConfiguration().get(ICON));
        }
    }

    private static void updateSelectedIcon(LivingEntity entity, AbilityInstance entry) {
        if (!(entity instanceof ServerPlayer player)) return;
        IIcon icon = switch (resolveAction(entry)) {
            case "bands" -> SelectedSpellIcons.icon(MysticCombatService.getSelectedBandsPower(player));
            case "mystic_arsenal" -> SelectedSpellIcons.icon(MysticCombatService.getSelectedArsenalPower(player));
            default -> null;
        };
        // A null icon means no icon update, whether the action is not bands or arsenal or
        // SelectedSpellIcons had no icon for the selection.
        if (icon == null) return;
        boolean changed = !icon.equals(entry.getProperty(ICON));
        if (changed) entry.setUniqueProperty(ICON, icon);
        IconSyncSchedule schedule = ICON_SYNCS.computeIfAbsent(entry, ignored -> new IconSyncSchedule());
        // The schedule gets the dimension id, the player's f_19797_ counter and whether the icon
        // just changed, and decides whether to send; the send goes only to the player
        // (SyncType.SELF).
        if (!schedule.shouldSend(player.m_9236_().m_46472_().m_135782_().toString(), player.f_19797_, changed)) {
            return;
        }
        entry.syncProperty(ICON, player, SyncType.SELF);
    }

    @Override
    public void firstTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // The dampening check runs before the enabled check and before the lock.
        if (DampenedCompat.isActionDampened(entity, resolveAction(entry))) return;
        if (!enabled) return;
        // While calrarexWhipLockedUntil is above the current m_46467_ reading, every action is
        // blocked.
        if (entity.getPersistentData().m_128454_("calrarexWhipLockedUntil") > entity.m_9236_().m_46467_()) return;
        String action = resolveAction(entry);
        // Sneaking turns shield into the barrier screen. The plain shield applies to any living
        // entity; the barrier applies only to players. The client's copy leaves the shield to the
        // server, which alone knows the lock and the dampening.
        boolean barrierVariant = "shield".equals(action) && entity.m_6144_();
        if ("shield".equals(action) && !barrierVariant && !entity.m_9236_().f_46443_) MysticCombatService.setShielding(entity, true);
        // Non-player entities get at most the plain shield; everything below needs a ServerPlayer.
        if (!(entity instanceof ServerPlayer player)) return;
        switch (action) {
            case "shield" -> {
                // A missing learn_barrier unlock means no screen opens and no shield is raised
                // either, since barrierVariant skipped setShielding.
                if (barrierVariant && ProgressionService.require(player, "learn_barrier")) {
                    StrangeNetwork.sendTo(player, new OpenBarrierScreenMessage());
                }
            }
            case "portal" -> {
                // When portalKey returns true, it has handled the press and nothing else runs.
                if (MirrorDimensionService.portalKey(player, player.m_6144_())) return;
                if (player.m_6144_()) {
                    // Sneaking opens the manage menu: a player who owns a mirror portal reaches it
                    // without the portal-access check.
                    if (MirrorDimensionService.ownsPortal(player) || PortalService.requirePortalAccess(player)) {
                        MirrorDimensionService.openManageMenu(player);
                    }
                } else if (PortalService.requirePortalAccess(player)) {
                    // Not sneaking opens the destination picker, given the world spawn and the
                    // online players.
                    StrangeNetwork.sendTo(player, OpenPortalScreenMessage.select(PortalService.worldSpawn(player), PortalService.onlinePlayers(player)));
                }
            }
            case "stone_portal" -> InfinityPortalAccess.openMenu(player);
            case "bands" -> {
                if (player.m_6144_()) {
                    StrangeNetwork.sendTo(player, new OpenBandsScreenMessage());
                    return;
                }
                // Each bands power needs its own progression node; without it, none of the powers
                // below runs.
                if (!ProgressionService.require(player, ProgressionService.bandsNode(MysticCombatService.getSelectedBandsPower(player)))) return;
                if (MysticCombatService.getSelectedBandsPower(player) == MysticCombatService.BandsPower.BOLTS_OF_BALTHAKK) {
                    // The 400 cooldown is applied only if the bolts actually began.
                    if (MysticCombatService.beginBoltsOfBalthakk(player)) {
                        entry.startCooldown(player, 400);
                    }
                } else if (MysticCombatService.getSelectedBandsPower(player) == MysticCombatService.BandsPower.BALTHAKK_LASER) {
                    // The laser gets no cooldown here; its 200 cooldown comes from tick when
                    // tickBalthakkLaser fails, or from lastTick on release.
                    MysticCombatService.beginBalthakkLaser(player);
                } else if (MysticCombatService.getSelectedBandsPower(player) == MysticCombatService.BandsPower.CAPTURE_PORTAL) {
                    CapturePortalService.openMenu(player);
                } else if (MysticCombatService.castCrimsonBands(player)) {
                    entry.startCooldown(player, 300);
                }
            }
            case "astral_projection" -> AstralProjectionService.toggle(player);
            case "mystic_arsenal" -> {
                if (player.m_6144_()) {
                    StrangeNetwork.sendTo(player, new OpenArsenalScreenMessage());
                } else {
                    MysticCombatService.castSelectedArsenalPower(player);
                }
            }
            case "chaos_hex", "souls_of_the_damned", "dreamwalk", "dark_telekinesis", "abyssal_lance",
                 "reality_rupture", "void_devour" -> DarkholdService.cast(player, action);
            default -> {
            }
        }
    }

    @Override
    public void tick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        // The icon is refreshed on every tick, even while the ability is disabled.
        updateSelectedIcon(entity, entry);
        if (entity instanceof ServerPlayer player && "dark_telekinesis".equals(resolveAction(entry))) {
            // Dark telekinesis ends as soon as the ability is disabled, the Darkhold is no longer
            // equipped, or the remote grab is over. The return skips the arsenal and bands checks
            // for this action.
            if (!enabled || !DarkholdService.hasEquipped(player) || !RemoteGrabService.isActive(player)) {
                entry.keyPressed = false;
                DarkholdService.endTelekinesis(player);
            }
            return;
        }
        // The whip hold ends once calrarexWhipExpires is at or below the current reading.
        if (enabled && entity instanceof ServerPlayer player && "mystic_arsenal".equals(resolveAction(entry))
                && !player.m_6144_() && MysticCombatService.getSelectedArsenalPower(player) == MysticCombatService.ArsenalPower.ELDRITCH_WHIP
                && player.getPersistentData().m_128454_("calrarexWhipExpires") <= player.m_9236_().m_46467_()) {
            entry.keyPressed = false;
        }
        if (enabled && entity instanceof ServerPlayer player && "mystic_arsenal".equals(resolveAction(entry))
                && !player.m_6144_() && MysticCombatService.getSelectedArsenalPower(player) == MysticCombatService.ArsenalPower.TELEKINESIS
                && !StrangeTelekinesisService.isActive(player)) {
            entry.keyPressed = false;
        }
        // This check is not gated on enabled. While the laser is active, each tick advances it,
        // and a false result ends the hold with a 200 cooldown.
        if (entity instanceof ServerPlayer player && "bands".equals(resolveAction(entry)) && MysticCombatService.getSelectedBandsPower(player) == MysticCombatService.BandsPower.BALTHAKK_LASER) {
            boolean active = MysticCombatService.isBalthakkLaserActive(player);
            if (active && !MysticCombatService.tickBalthakkLaser(player)) {
                entry.keyPressed = false;
                entry.startCooldown(player, 200);
            }
        }
    }

    @Override
    public void lastTick(LivingEntity entity, AbilityInstance entry, IPowerHolder holder, boolean enabled) {
        if (entity instanceof ServerPlayer player && "dark_telekinesis".equals(resolveAction(entry))) {
            DarkholdService.endTelekinesis(player);
        }
        // Every arsenal release, including one after a sneak press that only opened the screen,
        // frees telekinesis, clears the whip and starts a 30 cooldown.
        if (entity instanceof ServerPlayer player && "mystic_arsenal".equals(resolveAction(entry))) {
            StrangeTelekinesisService.release(player);
            MysticCombatService.clearWhip(player);
            entry.startCooldown(player, 30);
        }
        // Shielding is cleared for any entity on any side, matching the non-player shield that
        // firstTick can raise.
        if ("shield".equals(resolveAction(entry))) MysticCombatService.setShielding(entity, false);
        if (entity instanceof ServerPlayer player && "bands".equals(resolveAction(entry))
                && MysticCombatService.getSelectedBandsPower(player) == MysticCombatService.BandsPower.BALTHAKK_LASER
                && MysticCombatService.endBalthakkLaser(player, true)) {
            entry.startCooldown(player, 200);
        }
    }

    // Built-in ability ids map to fixed actions; anything else uses the configured action property
    private static String resolveAction(AbilityInstance entry) {
        String id = entry.getConfiguration().getId();
        // Whatever follows the last '/' or ':' is kept. For example,
        // strangearts:powers/crimson_bands gives crimson_bands, which maps to bands; an id with
        // neither separator is used whole.
        int separator = Math.max(id.lastIndexOf('/'), id.lastIndexOf(':'));
        String simpleId = separator >= 0 ? id.substring(separator + 1) : id;
        return switch (simpleId) {
            case "astral_shield" -> "shield";
            case "mystic_portal" -> "portal";
            case "crimson_bands" -> "bands";
            case "astral_projection" -> "astral_projection";
            case "mystic_arsenal" -> "mystic_arsenal";
            default -> entry.getProperty(ACTION);
        };
    }
}
