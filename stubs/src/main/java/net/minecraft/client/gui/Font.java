// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client.gui;

/** Text measured as the default font's average: 6 px per character, 9 px per line. */
public class Font {
    /** width. */
    public int m_92895_(String text) {
        return text.length() * 6;
    }

    /** plainSubstrByWidth: the longest start of the text that fits the width. */
    public String m_92834_(String text, int width) {
        return text.substring(0, Math.max(0, Math.min(text.length(), width / 6)));
    }
}
