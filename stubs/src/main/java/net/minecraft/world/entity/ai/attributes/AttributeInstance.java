// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** One entity's value of an attribute: the default plus its modifiers, one per UUID. */
public class AttributeInstance {
    private final Attribute attribute;
    private final Map<UUID, AttributeModifier> modifiers = new LinkedHashMap<>();

    public AttributeInstance(Attribute attribute) {
        this.attribute = attribute;
    }

    /** addPermanentModifier: a second modifier with the same UUID is refused, as the game does. */
    public void m_22118_(AttributeModifier modifier) {
        if (modifiers.containsKey(modifier.id)) throw new IllegalArgumentException("Modifier is already applied on this attribute!");
        modifiers.put(modifier.id, modifier);
    }

    /** removeModifier by UUID; nothing happens when none has it. */
    public void m_22120_(UUID id) {
        modifiers.remove(id);
    }

    /** getValue: the default plus every added amount. */
    public double m_22135_() {
        double value = attribute.defaultValue;
        for (AttributeModifier modifier : modifiers.values()) value += modifier.amount;
        // Unclamped here; Minecraft clamps movement speed to 0 through 1024, so a sum below 0
        // gives 0 there.
        return value;
    }
}
