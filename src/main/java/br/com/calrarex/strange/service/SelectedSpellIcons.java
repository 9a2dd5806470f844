/*
 * Builds one texture icon per arsenal and bands power once, when the class loads, and hands them
 * out by enum value. Each map is filled by looping over every constant and switching to a texture
 * name, so both maps hold an entry for each power.
 */
package br.com.calrarex.strange.service;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.util.icon.IIcon;
import net.threetag.palladium.util.icon.TexturedIcon;

/**
 * The ability-bar icon of each selectable arsenal and bands power. Both sides compare these icons
 * with the synced ICON property to learn the selected power; a texture icon equals any other of
 * the same texture.
 */
public final class SelectedSpellIcons {
    private static final Map<MysticCombatService.ArsenalPower, IIcon> ARSENAL = new EnumMap<>(MysticCombatService.ArsenalPower.class);
    private static final Map<MysticCombatService.BandsPower, IIcon> BANDS = new EnumMap<>(MysticCombatService.BandsPower.class);

    static {
        // The switch has no default, so a new constant without a case fails to compile instead of
        // leaving a gap in the map.
        for (MysticCombatService.ArsenalPower power : MysticCombatService.ArsenalPower.values()) {
            ARSENAL.put(power, texture(switch (power) {
                case ELDRITCH_WHIP -> "whip";
                case IMAGES_OF_IKONN -> "ikonn";
                case TELEKINESIS -> "telekinesis";
                case MYSTIC_REVELATION -> "revelation";
                case MIRROR_DIMENSION -> "mirror";
            }));
        }
        for (MysticCombatService.BandsPower power : MysticCombatService.BandsPower.values()) {
            BANDS.put(power, texture(switch (power) {
                case CRIMSON_BANDS -> "restraint";
                case BOLTS_OF_BALTHAKK -> "balthakk";
                case BALTHAKK_LASER -> "laser";
                case CAPTURE_PORTAL -> "capture";
            }));
        }
    }

    private SelectedSpellIcons() {
    }

    private static IIcon texture(String name) {
        // For example, "whip" becomes strangearts:textures/icons/whip.png.
        return new TexturedIcon(ResourceLocation.fromNamespaceAndPath("strangearts", "textures/icons/" + name + ".png"));
    }

    public static IIcon icon(MysticCombatService.ArsenalPower power) {
        // Every call returns the same instance built in the static block.
        return ARSENAL.get(power);
    }

    public static IIcon icon(MysticCombatService.BandsPower power) {
        return BANDS.get(power);
    }
}
