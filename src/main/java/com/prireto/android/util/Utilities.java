/*
 * Posts a runnable to the main thread's looper, so callers on any thread can update views.
 */
package com.prireto.android.util;

import android.os.Handler;
import android.os.Looper;

public class Utilities {
    public static void runOnUIThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
