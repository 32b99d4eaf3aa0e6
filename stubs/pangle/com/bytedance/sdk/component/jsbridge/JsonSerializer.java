// Stand-in for the Pangle SDK's JSON mapper behind the bridge's codec, with Gson doing the work.
package com.bytedance.sdk.component.jsbridge;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public interface JsonSerializer {
    String serialize(Object value);

    <T> T deserialize(String json, Type type);

    final class GsonSerializer implements JsonSerializer {
        private final Gson gson = new Gson();

        @Override
        public String serialize(Object value) {
            return gson.toJson(value);
        }

        @Override
        public <T> T deserialize(String json, Type type) {
            return gson.fromJson(json, type);
        }
    }
}
