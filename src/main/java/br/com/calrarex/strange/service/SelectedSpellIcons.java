package br.com.calrarex.strange.service;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.threetag.palladium.util.icon.IIcon;
import net.threetag.palladium.util.icon.TexturedIcon;

/**
 * The ability-bar icon of each selectable arsenal and bands power. Both sides compare these icons
 * with the synced ICON property to learn the selected power, so each power has one icon that
 * equals any texture icon of the same texture.
 */
public final class SelectedSpellIcons {
    private static final Map<MysticCombatService.ArsenalPower, IIcon> ARSENAL = new EnumMap<>(MysticCombatService.ArsenalPower.class);
    private static final Map<MysticCombatService.BandsPower, IIcon> BANDS = new EnumMap<>(MysticCombatService.BandsPower.class);

    static {
        for (MysticCombatService.ArsenalPower power : MysticCombatService.ArsenalPower.values()) {
            ARSENAL.put(power, new SpellIcon(switch (power) {
                case ELDRITCH_WHIP -> "whip";
                case IMAGES_OF_IKONN -> "ikonn";
                case TELEKINESIS -> "telekinesis";
                case MYSTIC_REVELATION -> "revelation";
                case MIRROR_DIMENSION -> "mirror";
            }));
        }
        for (MysticCombatService.BandsPower power : MysticCombatService.BandsPower.values()) {
            BANDS.put(power, new SpellIcon(switch (power) {
                case CRIMSON_BANDS -> "restraint";
                case BOLTS_OF_BALTHAKK -> "balthakk";
                case BALTHAKK_LASER -> "laser";
                case CAPTURE_PORTAL -> "capture";
            }));
        }
    }

    private SelectedSpellIcons() {
    }

    public static IIcon icon(MysticCombatService.ArsenalPower power) {
        return ARSENAL.get(power);
    }

    public static IIcon icon(MysticCombatService.BandsPower power) {
        return BANDS.get(power);
    }

    /** Equal to every texture icon of the same texture, including copies made by syncing. */
    private static final class SpellIcon extends TexturedIcon {
        private SpellIcon(String name) {
            super(ResourceLocation.fromNamespaceAndPath("strangearts", "textures/icons/" + name + ".png"));
        }

        @Override
        public boolean equals(Object other) {
            return other instanceof TexturedIcon icon && getTexture().equals(icon.getTexture());
        }

        @Override
        public int hashCode() {
            return getTexture().hashCode();
        }
    }
}
