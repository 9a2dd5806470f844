// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.client;

/** One setting's value. */
public class OptionInstance<T> {
    /**
     * Final: this stub has no set, unlike Minecraft's OptionInstance.
     */
    private final T value;

    public OptionInstance(T value) {
        this.value = value;
    }

    /** get. */
    public T m_231551_() {
        return value;
    }
}
