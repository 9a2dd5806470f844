/*
 * Builds the Crimson Bands choices the same way as the arsenal list, but from the crimson_bands
 * entry and the bands powers. Locks come from each power's bands node. A row is selected when its
 * icon matches the one the ability shows, and choosing it sends a SelectBandsPowerMessage. Keys
 * are looked up under screen.calrarex., so the bands entries add a bands. segment.
 */
package br.com.calrarex.strange.client.screen;

import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.SelectBandsPowerMessage;
import br.com.calrarex.strange.service.MysticCombatService;
import br.com.calrarex.strange.service.ProgressionService;
import br.com.calrarex.strange.service.SelectedSpellIcons;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.chat.Component;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityInstance;
import net.threetag.palladium.power.ability.AbilityReference;
import net.threetag.palladium.util.icon.IIcon;

/** Picks the power the Crimson Bands key casts. */
public final class MysticBandsScreen extends SpellPickerScreen {
    public MysticBandsScreen() {
        // The choices are supplied rather than stored, so each layout rereads the locks and the
        // icon being shown.
        super(Component.m_237115_("screen.calrarex.bands"), MysticBandsScreen::choices);
    }

    /**
     * One choice per bands power, locked until its progression node is unlocked; the selected one
     * is the power whose icon the crimson_bands ability shows. The capture portal keeps its own
     * screen.calrarex.capture label.
     */
    public static List<SpellWheelScreen.Choice> choices() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // The entry is null when the player lacks it; then no row is marked selected.
        AbilityInstance bands = new AbilityReference(ProgressionService.STRANGE, "crimson_bands").getEntry(player);
        List<SpellWheelScreen.Choice> choices = new ArrayList<>();
        for (MysticCombatService.BandsPower power : MysticCombatService.BandsPower.values()) {
            IIcon icon = SelectedSpellIcons.icon(power);
            // The switch is exhaustive over BandsPower with no default, so a new power needs a
            // label here before it compiles.
            String label = switch (power) {
                case CRIMSON_BANDS -> "bands.restraint";
                case BOLTS_OF_BALTHAKK -> "bands.balthakk";
                case BALTHAKK_LASER -> "bands.laser";
                case CAPTURE_PORTAL -> "capture";
            };
            // Each lambda captures its own loop power, so every row sends only its own selection.
            choices.add(new SpellWheelScreen.Choice(Component.m_237115_("screen.calrarex." + label), icon, bands,
                    -1, ProgressionService.unlocked(player, ProgressionService.bandsNode(power)),
                    bands != null && icon.equals(bands.getProperty(Ability.ICON)),
                    () -> StrangeNetwork.CHANNEL.sendToServer(new SelectBandsPowerMessage(power))));
        }
        return choices;
    }
}
