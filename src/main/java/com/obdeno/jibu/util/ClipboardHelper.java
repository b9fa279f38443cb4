/*
 * Copies the text to the app-wide ClipboardText store and to the system clipboard as unlabelled
 * plain text, then toasts.
 */
package com.obdeno.jibu.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardHelper {
    private final Context context;
    private final String text;

    public ClipboardHelper(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    public void copy() {
        // Keeps the text readable inside the app without querying the system clipboard.
        ClipboardText.setClipText(text);
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText(null, text));
        ToastUtil.show("复制成功");
    }
}
