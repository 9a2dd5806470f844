// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.damagesource;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    /** playerAttack. */
    public DamageSource m_269075_(Player player) {
        return new DamageSource(DamageTypes.PLAYER_ATTACK, player, player);
    }

    /** indirectMagic. */
    public DamageSource m_269104_(Entity direct, Entity causing) {
        return new DamageSource(DamageTypes.INDIRECT_MAGIC, direct, causing);
    }

    public DamageSource indirectMagic(Entity direct, Entity causing) {
        return m_269104_(direct, causing);
    }

    /** magic. */
    public DamageSource m_269425_() {
        return new DamageSource(DamageTypes.MAGIC, null, null);
    }
}
