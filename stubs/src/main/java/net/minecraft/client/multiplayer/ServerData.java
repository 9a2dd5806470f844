// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.multiplayer;

/** A remote server's entry in the server list. */
public class ServerData {
    /** name. */
    public String f_105362_;
    /** ip. */
    public String f_105363_;

    /**
     * The lan flag is dropped here; the game keeps it on the entry.
     */
    public ServerData(String name, String ip, boolean lan) {
        this.f_105362_ = name;
        this.f_105363_ = ip;
    }
}
