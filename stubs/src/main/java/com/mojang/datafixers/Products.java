// Stand-in for DataFixerUpper (Mojang's, served on no reachable registry): only what strangearts calls; decodes from JSON.
package com.mojang.datafixers;

import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public final class Products {
    private Products() {
    }

    /** One decoded field, waiting for the constructor it feeds. */
    public static final class P1<O, T1> {
        private final Function<JsonObject, T1> first;

        public P1(Function<JsonObject, T1> first) {
            this.first = first;
        }

        /**
         * The instance is ignored here: the stub only wraps a JSON decoder, while DataFixerUpper
         * builds through the applicative instance.
         */
        public RecordCodecBuilder<O> apply(RecordCodecBuilder.Instance<O> instance, Function<T1, O> function) {
            return new RecordCodecBuilder<>(json -> function.apply(first.apply(json)));
        }
    }
}
