// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final SimpleParticleType f_123744_ = new SimpleParticleType("flame");
    public static final SimpleParticleType f_123745_ = new SimpleParticleType("soul_fire_flame");
    public static final SimpleParticleType f_175834_ = new SimpleParticleType("small_flame");

    /** The air-step spark, named by its field. */
    public static final SimpleParticleType f_175830_ = new SimpleParticleType("f_175830_");

    private ParticleTypes() {
    }

    public static final SimpleParticleType SMALL_FLAME = f_175834_;

    /** The souls of the damned, named by its field. */
    public static final SimpleParticleType f_235898_ = new SimpleParticleType("f_235898_");

    /** The chaos hex burst, named by its field. */
    public static final SimpleParticleType f_123799_ = new SimpleParticleType("f_123799_");
    /** END_ROD. */
    public static final SimpleParticleType f_123810_ = new SimpleParticleType("end_rod");
}
