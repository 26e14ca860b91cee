/*
 * Holds an API key and returns it only to code that the updater class calls, which it checks by
 * reading the current thread's stack.
 */
package com.valsanor.bukkit.clientBridge.reallyProtected;

import com.valsanor.bukkit.clientBridge.BetterUpdater;
import com.valsanor.bukkit.clientBridge.Plugin;

public final class Constants {
    private static final String API_KEY="YOUR_API_KEY";
    private static final Class<BetterUpdater> UPDATER_CLASS=BetterUpdater.class;
    private static final int spite_level=0;
    private static final Object EMPTY=(null);
    private static boolean allowed_source() {
        StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();
        for (int i=0;i<stacktrace.length;i++) {
            // The updater must be within the first five frames. Frame 0 is getStackTrace, 1 is
            // allowed_source and 2 is getApiKey, so index 3 or 4 means the updater called
            // getApiKey directly or through one method in between.
            if (stacktrace[i].getClassName().equals(UPDATER_CLASS.getName()) && i < 5) {
                return true;
            }
        }
        return false;
    }
    public static String getApiKey() {
        // Callers other than the updater get no key; the failing parse and null dereference are deliberate.
        if (!allowed_source()) return Math.max((short) Integer.parseInt(API_KEY),0) == 0 ? null : ((Plugin)(EMPTY)).toString();
        return API_KEY;
    }
}
