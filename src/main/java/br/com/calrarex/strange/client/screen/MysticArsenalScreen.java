/*
 * Builds the Mystic Arsenal choices from the player's mystic_arsenal ability entry and every
 * arsenal power. Each row's lock comes from the power's progression node, and its selection comes
 * from comparing the power's icon with the icon the ability currently shows. Its action sends a
 * SelectArsenalPowerMessage. SpellPickerScreen receives a supplier, so this list is rebuilt at
 * each layout.
 */
package br.com.calrarex.strange.client.screen;

import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.SelectArsenalPowerMessage;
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

/** Picks the power the Mystic Arsenal casts. */
public final class MysticArsenalScreen extends SpellPickerScreen {
    public MysticArsenalScreen() {
        // A method reference is passed rather than a list, so every layout reads the player's
        // current locks and icon.
        super(Component.m_237115_("screen.calrarex.arsenal"), MysticArsenalScreen::choices);
    }

    /**
     * One choice per arsenal power, locked until its progression node is unlocked. The selected
     * one is the power whose icon the arsenal ability shows; choosing sends the power to the
     * server, which changes that icon.
     */
    public static List<SpellWheelScreen.Choice> choices() {
        LocalPlayer player = Minecraft.m_91087_().f_91074_;
        // The entry can be null when the player has no such ability entry; the selection test
        // below guards for that.
        AbilityInstance arsenal = new AbilityReference(ProgressionService.STRANGE, "mystic_arsenal").getEntry(player);
        List<SpellWheelScreen.Choice> choices = new ArrayList<>();
        for (MysticCombatService.ArsenalPower power : MysticCombatService.ArsenalPower.values()) {
            IIcon icon = SelectedSpellIcons.icon(power);
            // The switch names every constant and has no default, so a new power will not compile
            // until it gets a label here.
            String label = switch (power) {
                case TELEKINESIS -> "telekinesis";
                case ELDRITCH_WHIP -> "whip";
                case MYSTIC_REVELATION -> "revelation";
                case IMAGES_OF_IKONN -> "ikonn";
                case MIRROR_DIMENSION -> "mirror";
            };
            // The -1 is passed through to Choice as it stands. A row counts as selected only when
            // the entry exists and shows this power's icon.
            choices.add(new SpellWheelScreen.Choice(Component.m_237115_("screen.calrarex.arsenal." + label), icon, arsenal,
                    -1, ProgressionService.unlocked(player, ProgressionService.arsenalNode(power)),
                    arsenal != null && icon.equals(arsenal.getProperty(Ability.ICON)),
                    () -> StrangeNetwork.CHANNEL.sendToServer(new SelectArsenalPowerMessage(power))));
        }
        return choices;
    }
}
