package com.quavizo.app.core.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.quavizo.app.core.inner.OnNetWorkListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Base of the repositories the view models create (by their no-argument constructor).
 */
public abstract class BaseRepository {

    public BaseRepository() {
    }

    /**
     * Normalises an answer before Gson reads it: members whose value is null or an empty array are
     * removed, at every depth. The server sends [] for an empty list and for an empty object alike;
     * removed, both read as absent (null) instead of failing on an object field. Text that is not
     * a JSON object or array is returned unchanged.
     */
    public static String changeData(String json) {
        if (json == null) {
            return null;
        }
        try {
            JsonElement element = new JsonParser().parse(json);
            if (!element.isJsonObject() && !element.isJsonArray()) {
                return json;
            }
            clean(element);
            return element.toString();
        } catch (JsonSyntaxException | IllegalStateException e) {
            return json;
        }
    }

    private static void clean(JsonElement element) {
        if (element.isJsonObject()) {
            JsonObject object = element.getAsJsonObject();
            List<String> empty = new ArrayList<>();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                JsonElement value = entry.getValue();
                if (value.isJsonNull() || (value.isJsonArray() && value.getAsJsonArray().size() == 0)) {
                    empty.add(entry.getKey());
                } else {
                    clean(value);
                }
            }
            for (String key : empty) {
                object.remove(key);
            }
        } else if (element.isJsonArray()) {
            JsonArray array = element.getAsJsonArray();
            for (JsonElement item : array) {
                clean(item);
            }
        }
    }

    /**
     * Asks the server to send a verification code to the phone.
     *
     * @param type sent as is_check (register and bind pass 1, reset password passes 2)
     */
    public abstract void getCode(String phone, int type, OnNetWorkListener onNetWorkListener);
}
