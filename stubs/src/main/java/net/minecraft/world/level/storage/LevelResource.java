// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.storage;

/** A file or folder inside a world's save folder. */
public class LevelResource {
    /** ROOT: the save folder itself. */
    public static final LevelResource f_78182_ = new LevelResource(".");
    private final String id;

    private LevelResource(String id) {
        this.id = id;
    }

    /** getId: the path inside the save folder. */
    public String m_78187_() {
        return id;
    }
}
