/*
 * Collects string, int, float and boolean values under keys in one JSON object and renders it as
 * JSON text for Lua; MsdkCallback builds its login replies to onLoginResult this way.
 */
package com.bririrex.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A reply to Lua, built key by key. toString gives it as JSON object text, which the Lua side
 * decodes.
 */
public class LuaTable {
    private final JSONObject table = new JSONObject();

    public void add(String key, String value) {
        put(key, value);
    }

    public void add(String key, int value) {
        put(key, value);
    }

    public void add(String key, float value) {
        put(key, (double) value);
    }

    public void add(String key, boolean value) {
        put(key, value);
    }

    private void put(String key, Object value) {
        try {
            // A null value removes the key, and a NaN or infinite number throws JSONException,
            // which is printed here so the key is left out while toString still works.
            table.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        return table.toString();
    }
}
