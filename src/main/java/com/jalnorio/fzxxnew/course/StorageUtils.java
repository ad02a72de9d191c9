/*
 * Chooses a storage root path for the app's data. Before API 19 this is the external storage
 * directory. From API 19 on, when external storage is not removable, it collects the external
 * files directories from getExternalFilesDirs, with writable volume roots first and non-writable
 * app directories after the first entry. It then returns the second entry, or the primary external
 * directory when fewer than two were found. If the primary storage is removable on API 19 or
 * later, getStorageRoot returns null.
 */
package com.jalnorio.fzxxnew.course;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.LinkedList;
import java.util.List;

public class StorageUtils {

    public static String getStorageRoot(final Context pContext) {
        String result = null;

        if (StorageUtils.isPreKitKat() == true) {
            result = Environment.getExternalStorageDirectory().getAbsolutePath();
        } else if (StorageUtils.isExternalNotRemovable() == true) {
            // 可写的存储根目录放在最前，否则记录应用专属目录
            List<String> paths = new LinkedList<String>();
            File[] files = pContext.getExternalFilesDirs(null);
            for (int i = 0; i < files.length; i++) {
                // Null entries, which getExternalFilesDirs gives for unavailable volumes, are
                // skipped.
                if (files[i] == null || "".equals(files[i])) {
                    continue;
                }

                String filePath = files[i].getAbsolutePath();
                // Cuts the path at "/Android" to get the volume root;
                // /storage/emulated/0/Android/data/pkg/files gives /storage/emulated/0.
                String path = filePath.substring(0, filePath.lastIndexOf("/Android"));

                if (isWritable(path) == true) {
                    // Writable roots go to the front; for other volumes the full app-specific dir
                    // is put at index 1, or first while the list is empty.
                    paths.add(0, path);
                } else {
                    paths.add(Math.min(1, paths.size()), filePath);
                }
            }

            if (paths == null || paths.size() <= 1) {
                return Environment.getExternalStorageDirectory().getAbsolutePath();
            }

            // With one writable root found first and a non-writable directory found after it, the
            // list is [root, dir] and the result is dir; with two writable roots, index 1 holds
            // the one found earlier.
            result = paths.get(1);
            if (result == null || "".equals(result)) {
                result = null;
            }
        }

        return result;
    }

    public static boolean isPreKitKat() {
        if (Build.VERSION.SDK_INT < 19)
            return true;

        return false;
    }

    /**
     * 检查路径是否可写入，是为true
     */
    private static boolean isWritable(String path) {
        boolean res = false;

        // Probes by writing four bytes to test.a in that directory and then deleting the file; any
        // exception counts as not writable.
        File file = new File(path + "/test.a");

        try {
            FileOutputStream fos = new FileOutputStream(file);
            fos.write("test".getBytes());
            fos.close();
            res = true;
            file.delete();
        } catch (Exception e) {
            res = false;
        }

        return res;
    }

    public static boolean isExternalNotRemovable() {
        if ((Build.VERSION.SDK_INT >= 19) && (!Environment.isExternalStorageRemovable())) {
            return true;
        }

        return false;
    }

    /**
     * 获取sdcard根目录
     */
    public static String getExternalStorageRoot() {
        String result = Environment.getExternalStorageDirectory().getAbsolutePath();
        return result;
    }
}
