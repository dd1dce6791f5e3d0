// Stand-in for DataFixerUpper's Codec: reads a value from a format.
package com.mojang.serialization;

import com.google.gson.JsonPrimitive;

public interface Codec<A> {
    <T> DataResult<A> parse(DynamicOps<T> ops, T input);

    Codec<String> STRING = new Codec<>() {
        @Override
        public <T> DataResult<String> parse(DynamicOps<T> ops, T input) {
            return input instanceof JsonPrimitive p && p.isString()
                    ? DataResult.success(p.getAsString()) : DataResult.error("Not a string: " + input);
        }
    };
}
