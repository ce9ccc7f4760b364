/*
 * One static lookup: load the class through the context's class loader, find getInt(String, int)
 * and invoke it with default 0.
 */
package com.bririrex.sdk;

import android.content.Context;

import java.lang.reflect.Method;

/**
 * Reads system properties through android.os.SystemProperties, by reflection as the notch helpers
 * in LuaHelper read vendor classes.
 */
public class MySystemProperties {

    /**
     * The property as an int; 0 when it is unset, not a number or can't be read.
     */
    public static int getInt(Context context, String key) {
        try {
            Class<?> systemProperties = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            // The receiver argument is ignored for a static method; the default 0 covers unset or
            // non-numeric values, and any reflection failure reaches the catch.
            return (Integer) getInt.invoke(systemProperties, key, 0);
        } catch (Exception e) {
            return 0;
        }
    }
}
