package com.ss.union.game.sdk.common.util;

import android.content.Context;

/**
 * Holds the application Context that the library's caller hands in once, before any other util or
 * view of the library is used.
 */
public class GlobalApplicationUtils {

    private static Context context;

    private GlobalApplicationUtils() {
    }

    public static void init(Context context) {
        // Keeping the application context means an Activity passed in here is not held; a null
        // argument throws.
        GlobalApplicationUtils.context = context.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
