// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.threetag.palladium.power.PowerManager;

public abstract class LivingEntity extends Entity {
    private final Map<MobEffect, MobEffectInstance> effects = new LinkedHashMap<>();
    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);
    private float health = m_21233_();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
    }

    /** createLivingAttributes. */
    public static AttributeSupplier.Builder m_21183_() {
        return new AttributeSupplier.Builder();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    /** tick: Forge's living tick event first (cancelling skips the tick); the entity's powers tick with it. */
    @Override
    public void m_8119_() {
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) return;
        super.m_8119_();
        if (f_19802_ > 0) f_19802_--;
        // Effects never count down or expire here, and f_20916_ is never set or lowered, while the
        // game does both.
        PowerManager.tick(this);
    }

    /**
     * hurt: Forge's attack event may cancel the hit; hits within the invulnerable time after a hit
     * are ignored; Forge's hurt event may change or cancel the amount, which then comes off health.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_() || MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source, amount))) return false;
        // Here any hit within this time is dropped, but the game still lets a stronger hit through
        // for the part above the last one.
        if (f_19802_ > 10) return false;
        f_19802_ = 20;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0) return true;
        // The amount comes off health whole, while the game first takes armour, resistance and
        // absorption into account.
        m_21153_(health - hurt.getAmount());
        return true;
    }

    /** isAlive: not removed and with health left. */
    @Override
    public boolean m_6084_() {
        return super.m_6084_() && health > 0;
    }

    /** isPickable: a living entity can be aimed at until it is removed. */
    @Override
    public boolean m_6087_() {
        return !m_213877_();
    }

    /** getHealth. */
    public float m_21223_() {
        return health;
    }

    /** setHealth: kept between 0 and the maximum. */
    public void m_21153_(float value) {
        health = Math.max(0, Math.min(m_21233_(), value));
    }

    /** getMaxHealth. */
    public float m_21233_() {
        // This is fixed here, while the game reads it from the max-health attribute.
        return 20.0F;
    }

    /** heal. */
    public void m_5634_(float amount) {
        if (health > 0) m_21153_(health + amount);
    }

    /** getActiveEffects. */
    public Collection<MobEffectInstance> m_21220_() {
        return effects.values();
    }

    /** getItemInHand. */
    public ItemStack m_21120_(InteractionHand hand) {
        return hands.getOrDefault(hand, ItemStack.f_41583_);
    }

    /** setItemInHand. */
    public void m_21008_(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }

    /** getEffect. */
    public MobEffectInstance m_21124_(MobEffect effect) {
        return effects.get(effect);
    }

    /** removeEffect. */
    public boolean m_21195_(MobEffect effect) {
        return effects.remove(effect) != null;
    }

    /** addEffect: replaces an instance of the same effect. */
    public boolean m_7292_(MobEffectInstance instance) {
        // The game merges with an instance already there, keeping the longer or stronger one, and
        // may refuse the effect and return false.
        effects.put(instance.m_19544_(), instance);
        return true;
    }

    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> armor = new EnumMap<>(EquipmentSlot.class);
    private float absorption;
    private float yHeadRot;

    /** isFallFlying: the stand-in has no elytra flight. */
    public boolean m_21255_() {
        return false;
    }

    /** getAttribute: every living entity has the living attributes, at their base values. */
    public AttributeInstance m_21051_(Attribute attribute) {
        // The game gives null for an attribute the entity's type was not given, but here any
        // attribute is made on first request.
        return attributes.computeIfAbsent(attribute, AttributeInstance::new);
    }

    /** getAbsorptionAmount. */
    public float m_6103_() {
        return absorption;
    }

    /** setAbsorptionAmount: never below 0. */
    public void m_7911_(float amount) {
        absorption = Math.max(0.0F, amount);
    }

    /** getYHeadRot. */
    public float m_6080_() {
        return yHeadRot;
    }

    /** setYHeadRot. */
    public void m_5616_(float yaw) {
        yHeadRot = yaw;
    }

    /** getItemBySlot: the hands and the armour worn. */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> m_21120_(InteractionHand.MAIN_HAND);
            case OFFHAND -> m_21120_(InteractionHand.OFF_HAND);
            default -> armor.getOrDefault(slot, ItemStack.f_41583_);
        };
    }

    /** setItemSlot. */
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> m_21008_(InteractionHand.MAIN_HAND, stack);
            case OFFHAND -> m_21008_(InteractionHand.OFF_HAND, stack);
            default -> armor.put(slot, stack);
        }
    }

    /** getArmorSlots: feet, legs, chest, head. */
    public Iterable<ItemStack> m_6168_() {
        List<ItemStack> worn = new ArrayList<>();
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) worn.add(m_6844_(slot));
        }
        return worn;
    }

    /** swinging and swingingArm: set by a swing, for the arm animation. */
    public boolean f_20911_;
    public InteractionHand f_20912_;

    /** swing: starts the arm's swing. */
    public void m_6674_(InteractionHand hand) {
        f_20911_ = true;
        f_20912_ = hand;
    }

    /** getMainArm: stand-in entities lead with the right hand. */
    public HumanoidArm m_5737_() {
        return HumanoidArm.RIGHT;
    }

    public HumanoidArm getMainArm() {
        return m_5737_();
    }

    /** getMainHandItem. */
    public ItemStack m_21205_() {
        return m_21120_(InteractionHand.MAIN_HAND);
    }

    /** getOffhandItem. */
    public ItemStack m_21206_() {
        return m_21120_(InteractionHand.OFF_HAND);
    }

    public ItemStack getOffhandItem() {
        return m_21206_();
    }

    /** hasLineOfSight: in the same level, with no block collision box between the two eyes. */
    public boolean m_142582_(Entity other) {
        if (other.m_9236_() != m_9236_()) return false;
        Vec3 from = m_20182_().m_82520_(0.0, m_20192_(), 0.0);
        Vec3 to = other.m_20182_().m_82520_(0.0, other.m_20192_(), 0.0);
        // The game also answers false when the eyes are more than 128 blocks apart, and this stub
        // sets no such limit.
        return m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this)).m_6662_() == HitResult.Type.MISS;
    }

    public boolean hasLineOfSight(Entity other) {
        return m_142582_(other);
    }

    public boolean addEffect(MobEffectInstance instance) {
        return m_7292_(instance);
    }

    /**
     * knockback: half the motion is kept and the strength drives it against the given horizontal
     * direction; on the ground it also lifts, up to 0.4.
     */
    public void m_147240_(double strength, double x, double z) {
        // The game also scales the strength by knockback resistance and lets Forge's knockback
        // event change or cancel it, and neither happens here.
        if (strength <= 0.0) return;
        Vec3 motion = m_20184_();
        Vec3 push = new Vec3(x, 0.0, z).m_82541_().m_82490_(strength);
        m_20334_(motion.f_82479_ / 2.0 - push.f_82479_,
                m_20096_() ? Math.min(0.4, motion.f_82480_ / 2.0 + strength) : motion.f_82480_,
                motion.f_82481_ / 2.0 - push.f_82481_);
    }

    public void knockback(double strength, double x, double z) {
        m_147240_(strength, x, z);
    }

    /** yBodyRot: the yaw the body faces, which renderers turn the model to. */
    public float f_20883_;
    /** yBodyRotO: the body yaw when the last tick began. */
    public float f_20884_;
    /** hurtTime: ticks left of the hurt flash. */
    public int f_20916_;
    /** hurtDuration: how long the hurt flash lasts. */
    public int f_20917_ = 10;
}
