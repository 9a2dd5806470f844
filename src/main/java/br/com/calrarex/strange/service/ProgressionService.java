/*
 * Checks whether an entity has unlocked nodes of the strange power and maps combat powers to those
 * node names. unlocked treats a null entity or a missing ability entry as locked. require refuses
 * silently while the power is dampened, and otherwise reports a locked node to the player on the
 * action bar.
 */
package br.com.calrarex.strange.service;

import br.com.calrarex.strange.compat.DampenedCompat;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;

public final class ProgressionService {
    public static final ResourceLocation STRANGE = ResourceLocation.fromNamespaceAndPath("strangearts", "strange");

    private ProgressionService() {
    }

    public static boolean unlocked(LivingEntity entity, String node) {
        if (entity == null) return false;
        AbilityInstance ability = new AbilityReference(STRANGE, node).getEntry(entity);
        return ability != null && ability.isUnlocked();
    }

    public static boolean require(ServerPlayer player, String node) {
        if (DampenedCompat.isPowerDampened(player, STRANGE.toString())) return false;
        if (unlocked(player, node)) return true;
        player.m_5661_(Component.m_237115_("message.calrarex.skill_locked"), true);
        return false;
    }

    /**
     * The switch has no default, so a new enum constant fails to compile until it is mapped here.
     */
    public static String arsenalNode(MysticCombatService.ArsenalPower power) {
        return switch (power) {
            case ELDRITCH_WHIP -> "mystic_arsenal";
            case IMAGES_OF_IKONN -> "learn_clones";
            case TELEKINESIS -> "learn_telekinesis";
            case MYSTIC_REVELATION -> "learn_revelation";
            case MIRROR_DIMENSION -> "learn_mirror";
        };
    }

    public static String bandsNode(MysticCombatService.BandsPower power) {
        return switch (power) {
            case CRIMSON_BANDS -> "crimson_bands";
            // Both Balthakk variants share one node, so a single unlock check covers both.
            case BOLTS_OF_BALTHAKK, BALTHAKK_LASER -> "learn_barrage";
            case CAPTURE_PORTAL -> "learn_capture";
        };
    }
}
