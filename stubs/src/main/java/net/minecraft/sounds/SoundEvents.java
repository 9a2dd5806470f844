// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.sounds;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;

/**
 * Most sounds here are keyed by their own field name rather than by the ids Minecraft registers,
 * so m_11660_ gives a different location than in the game.
 */
public final class SoundEvents {
    /** ARMOR_EQUIP_GENERIC. */
    public static final SoundEvent f_11678_ = SoundEvent.m_262824_(new ResourceLocation("item.armor.equip_generic"));

    /** The air-step chime, named by its field. */
    public static final SoundEvent f_144243_ = SoundEvent.m_262824_(new ResourceLocation("f_144243_"));
    /** The mirror field forming, named by its field. */
    public static final SoundEvent f_276532_ = SoundEvent.m_262824_(new ResourceLocation("f_276532_"));

    /** A mirror interception burst, named by its field. */
    public static final SoundEvent f_11983_ = SoundEvent.m_262824_(new ResourceLocation("f_11983_"));

    private SoundEvents() {
    }

    /** The dark telekinesis grip, named by its field. */
    public static final SoundEvent f_11867_ = SoundEvent.m_262824_(new ResourceLocation("f_11867_"));

    /** The chaos hex, named by its field. */
    public static final SoundEvent f_11862_ = SoundEvent.m_262824_(new ResourceLocation("f_11862_"));

    /** The void devour, named by its field. */
    public static final SoundEvent f_215750_ = SoundEvent.m_262824_(new ResourceLocation("f_215750_"));

    /** The souls of the damned, named by its field. */
    public static final SoundEvent f_215771_ = SoundEvent.m_262824_(new ResourceLocation("f_215771_"));

    /** The abyssal lance launch, named by its field. */
    public static final SoundEvent f_215772_ = SoundEvent.m_262824_(new ResourceLocation("f_215772_"));

    public static final SoundEvent FLINTANDSTEEL_USE = SoundEvent.m_262824_(new ResourceLocation("item.flintandsteel.use"));

    /** The reality rupture blast, named by its field; the game hands this one out as a registry entry. */
    public static final Holder.Reference<SoundEvent> f_12377_ = new Holder.Reference<>(SoundEvent.m_262824_(new ResourceLocation("f_12377_")));

    /** The anvil drop landing, named by its field. */
    public static final SoundEvent f_11668_ = SoundEvent.m_262824_(new ResourceLocation("f_11668_"));

    /** A time field opening, named by its field. */
    public static final SoundEvent f_11736_ = SoundEvent.m_262824_(new ResourceLocation("f_11736_"));

    /** A luck drop falling, named by its field. */
    public static final SoundEvent f_11745_ = SoundEvent.m_262824_(new ResourceLocation("f_11745_"));

    /** The luck lightning strike, named by its field. */
    public static final SoundEvent f_12089_ = SoundEvent.m_262824_(new ResourceLocation("f_12089_"));

    /** A shield blocking a hit, named by its field. */
    public static final SoundEvent f_12346_ = SoundEvent.m_262824_(new ResourceLocation("f_12346_"));

    /** A card ricocheting, named by its field. */
    public static final SoundEvent f_12520_ = SoundEvent.m_262824_(new ResourceLocation("f_12520_"));

    /** The hearing cue, named by its field; the game hands this one out as a registry entry. */
    public static final Holder.Reference<SoundEvent> f_12215_ = new Holder.Reference<>(SoundEvent.m_262824_(new ResourceLocation("f_12215_")));

    /** PORTAL_AMBIENT. */
    public static final SoundEvent f_12286_ = SoundEvent.m_262824_(new ResourceLocation("block.portal.ambient"));
}
