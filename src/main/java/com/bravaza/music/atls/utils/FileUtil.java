/*
 * Recursive helpers that total the sizes of, or delete, everything under a path. Any entry that
 * cannot be listed is treated as a plain file.
 */
package com.bravaza.music.atls.utils;

import java.io.File;
import java.io.FileNotFoundException;

public class FileUtil {

    /**
     * 文件夹下所有文件的字节数
     */
    public static long getFolderSize(String path) throws FileNotFoundException {
        File folder = new File(path);
        // A missing path throws instead of returning 0.
        if (!folder.exists()) {
            throw new FileNotFoundException(path);
        }
        return size(folder);
    }

    private static long size(File file) {
        File[] files = file.listFiles();
        // listFiles returns null for a plain file or an unreadable folder, so its own length is
        // counted; an empty folder adds 0.
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += size(f);
        }
        return size;
    }

    /**
     * 删除文件夹及其中所有文件
     */
    public static void deleteFolder(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        // Children go first because File.delete removes a folder only when it is empty; failures
        // are ignored.
        file.delete();
    }
}
