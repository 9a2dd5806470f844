/*
 * A living entity that mirrors a player, either as the body a projecting player leaves behind or
 * as a decoy clone. The owner id, the decoy flags and the closing countdown are synced values, so
 * the client sees them without extra packets. Worn items and the leading hand live only in fields,
 * and they are refilled from the owner through copyVisualsFrom. Hits go one of two ways: decoys
 * take them as ordinary damage, while a projection body passes them to AstralProjectionService.
 * Closing is a server-side countdown started by startClosing, and the body removes itself when the
 * countdown ends.
 */
package br.com.calrarex.strange.entity;

import br.com.calrarex.strange.service.AirStepService;
import br.com.calrarex.strange.service.AstralProjectionService;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A body in its owner's likeness: the body left behind by astral projection, or a decoy clone.
 * The owner, the decoy kind and closing are synced for the renderer; the worn items are copied
 * from the owner and, like the leading hand, not saved.
 */
public final class AstralBodyEntity extends LivingEntity {
    /**
     * Synced ids are registered once per class. Their defaults are set in m_8097_, and every read
     * and write goes through f_19804_.
     */
    private static final EntityDataAccessor<Optional<UUID>> OWNER =
            SynchedEntityData.m_135353_(AstralBodyEntity.class, EntityDataSerializers.f_135041_);
    private static final EntityDataAccessor<Boolean> DECOY =
            SynchedEntityData.m_135353_(AstralBodyEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> LOKI_DECOY =
            SynchedEntityData.m_135353_(AstralBodyEntity.class, EntityDataSerializers.f_135035_);
    /** Ticks the body takes to unwind before it is removed. */
    public static final int CLOSE_DURATION = 12;
    /**
     * Zero means the body is not closing. A positive value counts the ticks left before removal.
     */
    private static final EntityDataAccessor<Integer> CLOSING_TICKS =
            SynchedEntityData.m_135353_(AstralBodyEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Backs the equipment getters and setters below. It is never written to the save tag, so a
     * reloaded body wears nothing until its visuals are copied again.
     */
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    /**
     * Defaults to the right hand until copyVisualsFrom runs. Like the equipment, it is not saved.
     */
    private HumanoidArm mainArm = HumanoidArm.RIGHT;

    public AstralBodyEntity(EntityType<? extends AstralBodyEntity> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Every body starts with no owner, is not a decoy, and is not closing.
        this.f_19804_.m_135372_(OWNER, Optional.empty());
        this.f_19804_.m_135372_(DECOY, false);
        this.f_19804_.m_135372_(LOKI_DECOY, false);
        this.f_19804_.m_135372_(CLOSING_TICKS, 0);
    }

    public void setOwner(ServerPlayer owner) {
        this.f_19804_.m_135381_(OWNER, Optional.of(owner.m_20148_()));
    }

    public Optional<UUID> getOwnerId() {
        return this.f_19804_.m_135370_(OWNER);
    }

    /** Copies what the owner wears and holds, and which hand leads; the skin follows the owner id. */
    public void copyVisualsFrom(ServerPlayer player) {
        // Fills every slot from the owner's matching slot, so empty slots on the owner become
        // empty here too.
        for (EquipmentSlot slot : EquipmentSlot.values()) m_8061_(slot, player.m_6844_(slot).m_41777_());
        mainArm = player.m_5737_();
    }

    /** Decoys are clones; the body a projecting player leaves is not one. */
    public boolean isDecoy() {
        return this.f_19804_.m_135370_(DECOY);
    }

    /** Loki's decoys, which never lend air steps. */
    public boolean isLokiDecoy() {
        return this.f_19804_.m_135370_(LOKI_DECOY);
    }

    /** Marks a clone or decoy, which takes hits itself instead of returning them to its owner. */
    public void setDecoy(boolean value) {
        this.f_19804_.m_135381_(DECOY, value);
    }

    public void setLokiDecoy(boolean value) {
        this.f_19804_.m_135381_(LOKI_DECOY, value);
    }

    /** True while the body unwinds before disappearing. */
    public boolean isClosing() {
        return this.f_19804_.m_135370_(CLOSING_TICKS) > 0;
    }

    /** Starts the unwinding; calling it again while closing does not restart the countdown. */
    public void startClosing() {
        // Sets the countdown to 12, and m_8119_ then counts it down on the server.
        if (!isClosing()) this.f_19804_.m_135381_(CLOSING_TICKS, CLOSE_DURATION);
    }

    /**
     * Lends the stepping owner one air step beyond the base limit: the clone turns to them and a
     * seal forms under them.
     */
    public void assistAirStep(ServerPlayer player) {
        // Points from this body to the player, so the yaw below faces the player.
        Vec3 toPlayer = player.m_20182_().m_82546_(m_20182_());
        // atan2 of (-dx, dz) gives the yaw in degrees. For a player straight along +z, (0, 1)
        // gives 0°. For a player along -x, (1, 0) gives 90°.
        float yaw = (float) Math.toDegrees(Math.atan2(-toPlayer.f_82479_, toPlayer.f_82481_));
        // Both rotations get the same yaw, so the clone turns toward the player.
        m_146922_(yaw);
        m_5616_(yaw);
        AirStepService.spawnAssistSeal(this);
    }

    /** The clone copies its owner's step: the same 0.48 lift, horizontal motion kept. */
    public void imitateAirStep() {
        Vec3 motion = m_20184_();
        // Only the vertical speed is replaced, with the fixed 0.48 lift. The x and z motion keep
        // their current values.
        m_20334_(motion.f_82479_, 0.48, motion.f_82481_);
        this.f_19789_ = 0.0F;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The countdown runs only on the server, and the client follows it through the synced
        // value. Starting at 12, the body is removed on the twelfth tick, when remaining reaches
        // 0.
        if (!this.m_9236_().f_46443_ && isClosing()) {
            int remaining = this.f_19804_.m_135370_(CLOSING_TICKS) - 1;
            if (remaining <= 0) this.m_146870_();
            else this.f_19804_.m_135381_(CLOSING_TICKS, remaining);
        }
    }

    /**
     * A hit on a projection's body is not taken by the body: it returns its owner, who takes the
     * damage. Decoys take hits themselves; a closing body takes none.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // The client never applies hits. A closing body ignores every hit and reports that it was
        // not hurt.
        if (this.m_9236_().f_46443_ || isClosing()) return false;
        // A decoy goes through the ordinary living-entity damage path, so it can lose health and
        // die.
        if (isDecoy()) return super.m_6469_(source, amount);
        // A projection body keeps its own health. The hit is handed over together with this body,
        // and true reports it as landed.
        AstralProjectionService.bodyDamaged(this, source, amount);
        return true;
    }

    @Override
    public Iterable<ItemStack> m_6168_() {
        // Builds a fresh list on each call from the armour-type slots only, leaving out the hands.
        List<ItemStack> armor = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) armor.add(m_6844_(slot));
        }
        return armor;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        // A slot that was never set reads as the empty stack, not null.
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        equipment.put(slot, stack);
    }

    @Override
    public HumanoidArm m_5737_() {
        return mainArm;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // The owner is read only when an id is present, so a tag without one leaves the owner
        // empty.
        if (tag.m_128403_("Owner")) this.f_19804_.m_135381_(OWNER, Optional.of(tag.m_128342_("Owner")));
        // Missing flags read as false, and a missing ClosingTicks reads as 0, which means not
        // closing.
        this.f_19804_.m_135381_(DECOY, tag.m_128471_("Decoy"));
        this.f_19804_.m_135381_(LOKI_DECOY, tag.m_128471_("LokiDecoy"));
        this.f_19804_.m_135381_(CLOSING_TICKS, tag.m_128451_("ClosingTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // With no owner, the key is left out, which matches the read side's presence check.
        getOwnerId().ifPresent(id -> tag.m_128362_("Owner", id));
        tag.m_128379_("Decoy", isDecoy());
        tag.m_128379_("LokiDecoy", isLokiDecoy());
        tag.m_128405_("ClosingTicks", this.f_19804_.m_135370_(CLOSING_TICKS));
    }
}
