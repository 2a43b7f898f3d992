/*
 * Copies plain text to the system clipboard with no label, replacing the current clip; the context
 * serves only to reach the clipboard service.
 */
package com.prireto.android.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class Utils {
    public static void setClipboard(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
    }
}
