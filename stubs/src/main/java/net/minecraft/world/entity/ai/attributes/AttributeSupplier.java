// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.entity.ai.attributes;

/** The attributes a living entity type starts with; the stand-in keeps none beyond its existence. */
public final class AttributeSupplier {
    private AttributeSupplier() {
    }

    public static final class Builder {
        /** build. */
        public AttributeSupplier m_22265_() {
            return new AttributeSupplier();
        }
    }
}
