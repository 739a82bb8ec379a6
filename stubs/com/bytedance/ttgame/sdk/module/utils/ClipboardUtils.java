/*
 * Uses the first clip item, coerced to text; no clipboard service also gives an empty string.
 */
package com.bytedance.ttgame.sdk.module.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Stand-in for the SDK core's clipboard helper: the primary clip's text, "" without one. */
public class ClipboardUtils {
    public static final ClipboardUtils INSTANCE = new ClipboardUtils();

    public String getText(Context context) {
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = manager == null ? null : manager.getPrimaryClip();
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        CharSequence text = clip.getItemAt(0).coerceToText(context);
        return text == null ? "" : text.toString();
    }
}
