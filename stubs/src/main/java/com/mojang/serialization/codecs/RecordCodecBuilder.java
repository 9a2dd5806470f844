// Stand-in for DataFixerUpper (Mojang's, served on no reachable registry): only what strangearts calls; decodes from JSON.
package com.mojang.serialization.codecs;

import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;

/** A record codec: the built decoder of its fields. */
public final class RecordCodecBuilder<O> {
    private final Function<JsonObject, O> decoder;

    public RecordCodecBuilder(Function<JsonObject, O> decoder) {
        this.decoder = decoder;
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O>> builder) {
        RecordCodecBuilder<O> built = builder.apply(new Instance<>());
        return built.decoder::apply;
    }

    /**
     * Empty in this stub, unlike DataFixerUpper's Instance, which supplies group and point.
     */
    public static final class Instance<O> {
    }
}
