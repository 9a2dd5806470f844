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
    /** experienceLevel. */
    public int f_36078_;
    /** What the player was shown, in order; the stand-in keeps them so a run can read them. */
    public final List<Component> messages = new ArrayList<>();

    protected Player(Level level, String name) {
        super(EntityType.f_20532_, level);
        this.profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name);
        // A player's entity id is its profile's, so the server's and a client's copy share it.
        setUUID(profile.getId());
    }

    protected Player(Level level, GameProfile profile) {
        super(EntityType.f_20532_, level);
        this.profile = profile;
        setUUID(profile.getId());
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

    /**
     * Minecraft adds team formatting and a hover event to this name; here it is the bare profile
     * name.
     */
    @Override
    public Component m_5446_() {
        return m_7755_();
    }

    /** displayClientMessage: in chat, or above the hotbar. */
    public void m_5661_(Component message, boolean actionBar) {
        messages.add(message);
    }

    /** giveExperienceLevels: never below level 0. */
    public void m_6749_(int levels) {
        // Only the level is clamped; Minecraft also zeroes progress and total experience once the
        // level would go below 0.
        f_36078_ = Math.max(0, f_36078_ + levels);
    }

    /** canHarmPlayer: the stand-in has no teams, so any player may harm another. */
    public boolean m_7099_(Player other) {
        return true;
    }

    /** tick: Forge's player tick event comes before and after the living tick. */
    @Override
    public void m_8119_() {
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.PlayerTickEvent(net.minecraftforge.event.TickEvent.Phase.START, this));
        super.m_8119_();
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.post(new net.minecraftforge.event.TickEvent.PlayerTickEvent(net.minecraftforge.event.TickEvent.Phase.END, this));
    }

    /** getEyeHeight of a standing player. */
    @Override
    public float m_20192_() {
        // Every pose gives 1.62 here, as does getEyePosition; Minecraft gives 1.27 when crouching
        // and 0.4 when swimming or gliding.
        return 1.62F;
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

    public boolean canHarmPlayer(Player other) {
        return m_7099_(other);
    }

    public GameProfile getGameProfile() {
        return m_36316_();
    }

    public Vec3 getEyePosition() {
        return m_146892_();
    }

    public Vec3 getLookAngle() {
        return m_20154_();
    }

    private final Inventory inventory = new Inventory();

    /** getInventory. */
    public Inventory m_150109_() {
        return inventory;
    }

    /** playNotifySound: a sound only this player hears; the stand-in plays none. */
    public void m_6330_(net.minecraft.sounds.SoundEvent sound, net.minecraft.sounds.SoundSource source, float volume, float pitch) {
    }
}
