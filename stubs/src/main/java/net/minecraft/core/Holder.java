// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.core;

/** A registered value handed out through its registry entry. */
public interface Holder<T> {
    /** value. */
    T m_203334_();

    /** The entry of one registered value. */
    final class Reference<T> implements Holder<T> {
        private final T value;

        public Reference(T value) {
            this.value = value;
        }

        @Override
        public T m_203334_() {
            return value;
        }
    }
}
