// Stand-in for Minecraft 1.20.1 (host program, not rebuilt): only what strangearts calls.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/** The properties of a block; each combination of values is one shared state object. */
public final class StateDefinition<O, S> {
    private final Block owner;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();

    private StateDefinition(Block owner, List<Property<?>> properties) {
        this.owner = owner;
        this.properties = properties;
    }

    /** any: every property at its first value. */
    @SuppressWarnings("unchecked")
    public S m_61090_() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> property : properties) values.put(property, property.m_6908_().iterator().next());
        return (S) state(values);
    }

    /** getPossibleStates: one state per combination of values, the first property varying slowest. */
    @SuppressWarnings("unchecked")
    public List<S> m_61056_() {
        List<Map<Property<?>, Comparable<?>>> combinations = new ArrayList<>();
        combinations.add(new LinkedHashMap<>());
        for (Property<?> property : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> partial : combinations) {
                for (Comparable<?> value : property.m_6908_()) {
                    Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>(partial);
                    values.put(property, value);
                    next.add(values);
                }
            }
            combinations = next;
        }
        List<S> states = new ArrayList<>();
        for (Map<Property<?>, Comparable<?>> values : combinations) states.add((S) state(values));
        return states;
    }

    BlockState state(Map<Property<?>, Comparable<?>> values) {
        // States are made on first request and cached by their value map, unlike Minecraft, which
        // builds every state when the definition is created.
        return states.computeIfAbsent(Map.copyOf(values), key -> new BlockState(owner, this, new LinkedHashMap<>(values)));
    }

    public static final class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        /** add. */
        public Builder<O, S> m_61104_(Property<?>... added) {
            // Properties are taken unchecked here, while Minecraft's add throws on a duplicate
            // name or on a property with fewer than two values.
            properties.addAll(List.of(added));
            return this;
        }

        public StateDefinition<O, S> create() {
            return new StateDefinition<>((Block) owner, List.copyOf(properties));
        }
    }
}
