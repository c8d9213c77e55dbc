/*
 * Shows a short Toast through a static context that AdCallbacks stores during init and when
 * reporting config errors.
 */
package com.tb.mob.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 使用初始化时保存的 application context 弹出提示
 */
public class TToast {
    public static Context context;

    public static void show(String msg) {
        // Does nothing when no context has been stored yet, or when the message is null or empty.
        if (context == null || TextUtils.isEmpty(msg)) return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
