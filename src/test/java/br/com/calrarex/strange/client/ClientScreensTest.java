/*
 * Opens each of the mod's screens through ClientScreens with a prepared message, clicks buttons by
 * label through TestHost.click, and checks the last message in the channel's sentToServer and
 * whether the screen closed. Messages are compared with equals, so each expected message carries
 * exactly the fields the screen should send. Refused input is detected by comparing the list size
 * with a size taken before the click. The last test points the client's game directory at a
 * temporary folder to read waypoint files and restores it in finally.
 */
package br.com.calrarex.strange.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import br.com.calrarex.strange.TestHost;
import br.com.calrarex.strange.client.screen.MysticPortalScreen;
import br.com.calrarex.strange.network.StrangeNetwork;
import br.com.calrarex.strange.network.message.CreateBarrierMessage;
import br.com.calrarex.strange.network.message.CreateCapturePortalMessage;
import br.com.calrarex.strange.network.message.CreatePortalMessage;
import br.com.calrarex.strange.network.message.OpenCapturePortalMessage;
import br.com.calrarex.strange.network.message.OpenDreamwalkScreenMessage;
import br.com.calrarex.strange.network.message.OpenPortalScreenMessage;
import br.com.calrarex.strange.network.message.RemovePortalMessage;
import br.com.calrarex.strange.network.message.SelectArsenalPowerMessage;
import br.com.calrarex.strange.network.message.SelectBandsPowerMessage;
import br.com.calrarex.strange.network.message.SelectDreamwalkTargetMessage;
import br.com.calrarex.strange.service.MysticCombatService;
import br.com.calrarex.strange.service.PortalService;
import br.com.calrarex.strange.service.ProgressionService;
import br.com.calrarex.strange.service.SelectedSpellIcons;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.simple.SimpleChannel;
import net.threetag.palladium.power.ability.Ability;
import net.threetag.palladium.power.ability.AbilityReference;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod's screens as a player uses them: each button sends the message the server handles. */
class ClientScreensTest {
    /**
     * The same list object as the channel's, so it grows as screens send; it is never cleared, so
     * counts are only compared against an earlier size.
     */
    private static final List<Object> SENT = StrangeNetwork.CHANNEL.sentToServer;

    private static Screen screen() {
        return Minecraft.m_91087_().f_91080_;
    }

    /**
     * Fails with IndexOutOfBoundsException when nothing has been sent.
     */
    private static Object last() {
        return SENT.get(SENT.size() - 1);
    }

    @Test
    void portalScreenRemovesInManageModeAndCreatesToTypedCoordinates() {
        TestHost.client(TestHost.player());
        UUID pair = UUID.randomUUID();
        ClientScreens.openPortal(OpenPortalScreenMessage.manage(List.of(
                new PortalService.PortalDescriptor(pair, "Sanctum", "minecraft:overworld", 4, 70, -2, 3))));
        // In manage mode, the × button of the one listed portal sends RemovePortalMessage with
        // that portal's id.
        TestHost.click(screen(), "×");
        assertEquals(new RemovePortalMessage(pair), last());

        ClientScreens.openPortal(OpenPortalScreenMessage.select(
                new PortalService.SpawnTarget("Spawn", "minecraft:overworld", 0, 64, 0), List.of()));
        Screen select = screen();
        List<EditBox> boxes = select.m_6702_().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast).toList();
        // Indexes 2 and 5 are taken by their order among the screen's EditBox widgets, so these
        // lookups depend on the screen's layout order.
        EditBox x = boxes.get(2), size = boxes.get(5);
        int before = SENT.size();
        // An empty size, a size past 10 and a coordinate that is no number are all refused.
        for (String[] input : new String[][] {{"12", ""}, {"12", "11"}, {"east", "4"}}) {
            // Each case has exactly one bad field: an empty size, size 11, or the x value "east",
            // while the other field is valid.
            x.m_94144_(input[0]);
            size.m_94144_(input[1]);
            TestHost.click(select, "screen.calrarex.portals.create");
            assertEquals(before, SENT.size());
            assertSame(select, screen());
        }
        // x becomes 12 and size keeps the 4 from the last case. The message then carries the
        // spawn's name, dimension, y 64 and z 0, the typed x, size 4 and a null last field.
        x.m_94144_("12");
        TestHost.click(select, "screen.calrarex.portals.create");
        assertEquals(new CreatePortalMessage("Spawn", "minecraft:overworld", 12, 64, 0, 4, null), last());
        assertNull(screen());
    }

    @Test
    void arsenalAndBandsPickersSendTheSelectedPower() {
        // The client joins as a player who holds Strange's power with every node bought.
        LocalPlayer local = TestHost.client(TestHost.strange("Stephen"));
        ClientScreens.openArsenal();
        TestHost.click(screen(), "screen.calrarex.arsenal.telekinesis");
        assertEquals(new SelectArsenalPowerMessage(MysticCombatService.ArsenalPower.TELEKINESIS), last());
        assertNull(screen());
        ClientScreens.openBands();
        TestHost.click(screen(), "screen.calrarex.capture");
        assertEquals(new SelectBandsPowerMessage(MysticCombatService.BandsPower.CAPTURE_PORTAL), last());
        // The bands' icon the client's bar shows follows the choice once the server syncs it.
        TestHost.tick(SimpleChannel.clientConnection, 1);
        // tick is given SimpleChannel.clientConnection, so the server that ticks is the one the
        // client is joined to.
        assertEquals(SelectedSpellIcons.icon(MysticCombatService.BandsPower.CAPTURE_PORTAL),
                new AbilityReference(ProgressionService.STRANGE, "crimson_bands").getEntry(local).getProperty(Ability.ICON));
        // The last sound recorded by m_91106_ must be strangearts:selector_tick.
        assertEquals("strangearts:selector_tick",
                Minecraft.m_91087_().m_91106_().played.get(Minecraft.m_91087_().m_91106_().played.size() - 1).m_7904_().toString());
    }

    @Test
    void targetScreensSendTheChosenPlayerAndSize() {
        ServerPlayer player = TestHost.player();
        TestHost.client(player);
        UUID wong = UUID.randomUUID(), mordo = UUID.randomUUID();
        // One target is listed, and the true flag must come back unchanged in
        // SelectDreamwalkTargetMessage.
        ClientScreens.openDreamwalk(new OpenDreamwalkScreenMessage(
                List.of(new OpenDreamwalkScreenMessage.Target(wong, "Wong", "minecraft:overworld")), true));
        TestHost.click(screen(), "Wong");
        assertEquals(new SelectDreamwalkTargetMessage(wong, true), last());
        assertNull(screen());

        ClientScreens.openCapturePortal(new OpenCapturePortalMessage(List.of(
                new PortalService.PlayerTarget(wong, "Wong", "minecraft:overworld"),
                new PortalService.PlayerTarget(mordo, "Mordo", "minecraft:the_nether"))));
        // Mordo is picked and then 3×3, so create sends Mordo's id with size 3 and the Wong entry
        // is ignored.
        TestHost.click(screen(), "Mordo");
        TestHost.click(screen(), "3×3");
        TestHost.click(screen(), "screen.calrarex.portals.create");
        assertEquals(new CreateCapturePortalMessage(mordo, 3), last());

        // On the barrier screen, 5×5 followed by the barrier button gives CreateBarrierMessage
        // with 5.
        ClientScreens.openBarrier();
        TestHost.click(screen(), "5×5");
        TestHost.click(screen(), "screen.calrarex.barrier");
        assertEquals(new CreateBarrierMessage(5), last());
        // With nobody to capture there is nothing to create.
        ClientScreens.openCapturePortal(new OpenCapturePortalMessage(List.of()));
        int before = SENT.size();
        TestHost.click(screen(), "screen.calrarex.portals.create");
        assertEquals(before, SENT.size());
        // The screen is cleared at the end, so no screen stays open for later tests.
        Minecraft.m_91087_().m_91152_(null);
    }

    @Test
    void waypointsAreReadFromXaerosFilesOfThisWorld(@TempDir Path game) throws IOException {
        ServerPlayer player = TestHost.player();
        TestHost.client(player);
        Minecraft.m_91087_().f_91069_ = game.toFile();
        // The world folder is not yet set and the game directory is empty, so nothing is found.
        assertTrue(XaeroWaypointLoader.load().isEmpty());
        // The last name of worldFolder, New World, must match the folder under xaero/minimap that
        // is read.
        player.f_8924_.worldFolder = game.resolve("saves").resolve("New World");
        Path world = game.resolve("xaero/minimap/New World");
        // The asserted waypoints show that dim%0 is read as minecraft:overworld and dim%-1 as
        // minecraft:the_nether.
        Files.createDirectories(world.resolve("dim%0"));
        Files.createDirectories(world.resolve("dim%-1"));
        Files.writeString(world.resolve("dim%0/mw$default_1.txt"),
                "#waypoint:name:initials:x:y:z:color:disabled:type:set\nwaypoint:Base:B:10:70:-5:2:false:0:gui.xaero_default\n");
        // The Fortress line has ~ for y and true for disabled, and comes back with y 64 and
        // disabled true.
        Files.writeString(world.resolve("dim%-1/mw$default_1.txt"), "waypoint:Fortress:F:-40:~:8:4:true:0:gui.xaero_default\n");
        // notes.json holds a waypoint line but is not a mw$ .txt file, so it is expected to be
        // skipped.
        Files.writeString(game.resolve("xaero/minimap/New World/dim%0/notes.json"), "waypoint:Ignored:I:1:2:3:0:false:0:x\n");
        try {
            // Fortress from the nether is expected before Base from the overworld, so the order of
            // load is part of the check.
            assertEquals(List.of(new XaeroWaypointLoader.Waypoint("Fortress", "minecraft:the_nether", -40, 64, 8, true),
                    new XaeroWaypointLoader.Waypoint("Base", "minecraft:overworld", 10, 70, -5, false)), XaeroWaypointLoader.load());
            // The portal menu lists them after the server's spawn.
            ClientScreens.openPortal(OpenPortalScreenMessage.select(null, List.of()));
            // A null spawn target is passed, and the waypoints still appear as buttons.
            assertInstanceOf(MysticPortalScreen.class, screen());
            // Clicking Base fills the third EditBox, the x box, with "10".
            TestHost.click(screen(), "Base");
            assertEquals("10", screen().m_6702_().stream().filter(EditBox.class::isInstance).map(EditBox.class::cast)
                    .toList().get(2).m_94155_());
        } finally {
            // finally points f_91069_ back at the current directory and closes the screen, so
            // other tests never read from the temporary folder.
            Minecraft.m_91087_().f_91069_ = new java.io.File(".");
            Minecraft.m_91087_().m_91152_(null);
        }
    }
}
