/*
 * Hands a file to a viewer app: open turns the path into a content URI from the FileProvider whose
 * authority is the package name plus ".provider", grants the viewer read access and starts
 * ACTION_VIEW typed by getMimeType, which looks the extension up in a fixed table.
 */
package com.js.family.platform.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.Locale;

/**
 * Opens a downloaded file with whatever app views its type (ACTION_VIEW, the MIME type taken from
 * the extension), through the app's FileProvider. Throws ActivityNotFoundException when no app can
 * open it.
 */
public class FileOpener {

    /**
     * Each pair is a lower-case extension and its MIME type; the lookup is linear and the first
     * matching pair wins.
     */
    private static final String[][] MIME_TYPES = {
            {"doc", "application/msword"},
            {"docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document"},
            {"ppt", "application/vnd.ms-powerpoint"},
            {"pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation"},
            {"xls", "application/vnd.ms-excel"},
            {"xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"},
            {"pdf", "application/pdf"},
            {"txt", "text/plain"},
            {"mp4", "video/mp4"}, {"3gp", "video/3gpp"}, {"avi", "video/x-msvideo"},
            {"mp3", "audio/mpeg"}, {"wav", "audio/x-wav"},
            {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"png", "image/png"}, {"gif", "image/gif"}, {"bmp", "image/bmp"},
    };

    public static void open(Context context, String path) {
        File file = new File(path);
        // The file must lie under a path the provider declares, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the viewer; the read grant lets the viewer
        // open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, getMimeType(file.getName()));
        context.startActivity(intent);
    }

    static String getMimeType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        for (String[] type : MIME_TYPES) {
            if (type[0].equals(ext)) {
                return type[1];
            }
        }
        return "*/*";
    }
}
