// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.server.level;

import java.util.Comparator;

/** A kind of chunk ticket; its comparator orders the values tickets of this kind carry. */
public class TicketType<T> {
    /** The ticket that holds an entity's arrival chunk after a teleport; its value is the entity id. */
    public static final TicketType<Integer> f_9448_ = m_9462_("post_teleport", Integer::compareTo);

    private final String name;
    private final Comparator<T> comparator;

    private TicketType(String name, Comparator<T> comparator) {
        this.name = name;
        this.comparator = comparator;
    }

    /** create. */
    public static <T> TicketType<T> m_9462_(String name, Comparator<T> comparator) {
        // Made without a lifespan, unlike Minecraft, where post_teleport tickets expire after some
        // ticks.
        return new TicketType<>(name, comparator);
    }

    @Override
    public String toString() {
        return name;
    }
}
