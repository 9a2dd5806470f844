// Stand-in for DataFixerUpper (Mojang's, served on no reachable registry): only what strangearts calls; decodes from JSON.
package com.mojang.serialization;

import com.google.gson.JsonObject;

public interface Codec<A> {
    /**
     * Not a DataFixerUpper method; the real Codec decodes through DynamicOps.
     */
    A decodeJson(JsonObject json);
}
