/*
 * Keeps the application context in a static field; init must run before getString, which otherwise
 * has no context to read from.
 */
package com.privilin.hmcp.business;

import android.content.Context;

/** The library's strings, read through the context that the first video view gives. */
public class ResourceManager {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static String getString(int resId) {
        return sContext.getString(resId);
    }
}
