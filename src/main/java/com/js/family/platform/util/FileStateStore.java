/*
 * Keeps boolean flags under caller-chosen keys in one private preference file named "FileState",
 * opened by both methods; a key that was never set reads as false, and each write is committed
 * before setFileBoolean returns.
 */
package com.js.family.platform.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 文件状态存储
 */
public class FileStateStore {
    /**
     * 读取指定键的文件状态，默认返回false
     */
    public static Boolean getFileBoolean(Context context, String key) {
        SharedPreferences preferences= context.getSharedPreferences("FileState",Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    /**
     * 保存指定键的文件状态
     */
    public static void setFileBoolean(Context context, String key, Boolean value) {
        SharedPreferences preferences= context.getSharedPreferences("FileState",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor= preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
}
