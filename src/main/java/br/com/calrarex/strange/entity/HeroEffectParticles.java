/*
 * Spawns coloured dust around hero effects on the client, once every other tick while the effect
 * is visible. The colour comes from which band of kind constants the effect falls in, and kinds
 * past ROGUE_CONTACT get no colour and no dust. Where the mote appears depends on the effect's
 * shape: along the line for beams, over the target's height for held targets, otherwise just above
 * the effect.
 */
package br.com.calrarex.strange.entity;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Client-side motes around hero effects, in each hero's colour: along a beam, on a held target, or
 * around the effect. The renderer draws the effect itself; Wanda, pack and mirror kinds have their
 * own visuals and get none here.
 */
public final class HeroEffectParticles {
    private HeroEffectParticles() {}

    /** Called every client tick of the effect; owner and target may be null. */
    public static void tick(HeroEffectEntity fx, Entity owner, Entity target) {
        int kind = fx.getKind();
        // The bands rely on the kind constants being ordered: each test catches every kind below
        // the next band's first constant. ROGUE_CONTACT alone gets the last colour, and anything
        // higher gets null.
        Vector3f colour = kind < HeroEffectEntity.WARLOCK_BEAM ? new Vector3f(1.0F, 0.68F, 0.27F)
                : kind < HeroEffectEntity.LOKI_GRIP ? new Vector3f(0.96F, 0.75F, 0.35F)
                : kind < HeroEffectEntity.IRON_FIST_FOCUS ? new Vector3f(0.36F, 0.83F, 1.0F)
                : kind < HeroEffectEntity.JEAN_PSYCHIC_BEAM ? new Vector3f(0.95F, 0.65F, 0.23F)
                : kind < HeroEffectEntity.ROGUE_CONTACT ? new Vector3f(0.79F, 0.38F, 0.64F)
                : kind == HeroEffectEntity.ROGUE_CONTACT ? new Vector3f(0.25F, 0.72F, 0.42F) : null;
        // Every other tick, and only while the effect is visible.
        if (colour == null || (fx.f_19797_ & 1) != 0 || fx.visualFade(0) <= 0.0F) return;
        // Randomness comes from the level's own source, so no generator is created per call.
        Level level = fx.m_9236_();
        RandomSource random = level.f_46441_;
        DustParticleOptions dust = new DustParticleOptions(colour, 0.7F);
        // These four kinds count as beams, and only they get a point sampled between the effect
        // and getEnd().
        boolean beam = kind == HeroEffectEntity.IKARIS_BEAM || kind == HeroEffectEntity.WARLOCK_BEAM
                || kind == HeroEffectEntity.WARLOCK_FOREHEAD || kind == HeroEffectEntity.JEAN_PSYCHIC_BEAM;
        Vec3 at;
        if (beam) {
            // A point somewhere along the beam, from the effect to its end.
            at = fx.m_20182_().m_165921_(fx.getEnd(), random.m_188500_());
        } else if (target != null) {
            // A random height between the target's feet and the top of its height, so motes cover
            // the whole body.
            at = target.m_20182_().m_82520_(0.0D, target.m_20206_() * random.m_188500_(), 0.0D);
        } else {
            // Between 0.3 and 1.3 blocks above the effect, since the random factor lies in [0, 1).
            at = fx.m_20182_().m_82520_(0.0D, 0.3D + random.m_188500_(), 0.0D);
        }
        // Each horizontal offset is (r - 0.5) × 0.6, so it stays within ±0.3 blocks of the chosen
        // point.
        double spread = 0.6D;
        // One mote per call with a small upward speed of 0.02 and no horizontal speed. The y
        // coordinate is the chosen point unchanged.
        level.m_7106_(dust, at.f_82479_ + (random.m_188500_() - 0.5D) * spread, at.f_82480_,
                at.f_82481_ + (random.m_188500_() - 0.5D) * spread, 0.0D, 0.02D, 0.0D);
    }
}
