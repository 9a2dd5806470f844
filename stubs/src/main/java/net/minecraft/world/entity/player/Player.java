// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.chat.Component;
import net.minecraft.world.phys.Vec3;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public abstract class Player extends LivingEntity {
    private final GameProfile profile;
    private final Abilities abilities = new Abilities();
    /** What the player was shown, in order; the stand-in keeps them so a run can read them. */
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
    }

    /** getAbilities. */
    public Abilities m_150110_() {
        return abilities;
    }

    /** getGameProfile. */
    public GameProfile m_36316_() {
        return profile;
    }

    /** getName. */
    public Component m_7755_() {
        return Component.m_237113_(profile.getName());
    }

    /** displayClientMessage: in chat, or above the hotbar. */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }

    /** getEyePosition. */
    public Vec3 m_146892_() {
        return m_20182_().m_82520_(0.0, 1.62, 0.0);
    }

    /** getLookAngle. */
    public Vec3 m_20154_() {
        return Vec3.m_82498_(m_146909_(), m_146908_());
    }

    @Override
    public String toString() {
        return "Player[" + profile.getName() + "]";
    }
}
