/*
 * Client-only entry points that each build one of the mod's screens from the data a message
 * carries, or from nothing, and hand it to open. The methods that take a message are called from
 * those messages' client handlers. The no-argument ones can be stored as callbacks.
 */
package br.com.calrarex.strange.client;

import br.com.calrarex.strange.client.screen.CapturePortalScreen;
import br.com.calrarex.strange.client.screen.DreamwalkScreen;
import br.com.calrarex.strange.client.screen.MysticArsenalScreen;
import br.com.calrarex.strange.client.screen.MysticBandsScreen;
import br.com.calrarex.strange.client.screen.MysticBarrierScreen;
import br.com.calrarex.strange.client.screen.MysticPortalScreen;
import br.com.calrarex.strange.network.message.OpenCapturePortalMessage;
import br.com.calrarex.strange.network.message.OpenDreamwalkScreenMessage;
import br.com.calrarex.strange.network.message.OpenPortalScreenMessage;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Opens the mod's screens on the client. The client-bound messages reach this class only through
 * their client handlers, so a server never loads it.
 */
public final class ClientScreens {
    private ClientScreens() {
    }

    public static void openPortal(OpenPortalScreenMessage message) {
        // The portal screen receives the whole message; the capture and dreamwalk screens take
        // only the fields they show.
        open(new MysticPortalScreen(message));
    }

    public static void openCapturePortal(OpenCapturePortalMessage message) {
        open(new CapturePortalScreen(message.players()));
    }

    public static void openDreamwalk(OpenDreamwalkScreenMessage message) {
        // Passes the player list and the scry flag from the same message.
        open(new DreamwalkScreen(message.players(), message.scry()));
    }

    /** No arguments, so the spell wheel can hold it as a Runnable. */
    public static void openBarrier() {
        open(new MysticBarrierScreen());
    }

    public static void openBands() {
        open(new MysticBandsScreen());
    }

    public static void openArsenal() {
        open(new MysticArsenalScreen());
    }

    private static void open(Screen screen) {
        // Every opener ends here, so each screen goes to the single Minecraft client instance.
        Minecraft.m_91087_().m_91152_(screen);
    }
}
