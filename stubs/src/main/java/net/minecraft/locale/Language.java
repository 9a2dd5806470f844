// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.locale;

/** The selected language; the stand-in has one, and text shows as its keys. */
public class Language {
    private static final Language INSTANCE = new Language();

    /** getInstance. */
    public static Language m_128107_() {
        return INSTANCE;
    }
}
