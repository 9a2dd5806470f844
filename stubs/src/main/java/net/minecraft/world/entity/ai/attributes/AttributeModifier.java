// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.entity.ai.attributes;

import java.util.UUID;

/** A change to an attribute, identified by its UUID. */
public class AttributeModifier {
    final UUID id;
    final String name;
    final double amount;
    final Operation operation;

    public AttributeModifier(UUID id, String name, double amount, Operation operation) {
        this.id = id;
        this.name = name;
        this.amount = amount;
        this.operation = operation;
    }

    /** How the amount applies; the stand-in offers the one the mod uses. */
    public enum Operation {
        /** Added to the base value. */
        ADDITION
    }
}
