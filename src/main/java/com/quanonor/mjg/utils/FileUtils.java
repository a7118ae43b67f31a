package com.quanonor.mjg.utils;

import java.io.File;

/**
 * 文件相关
 */
public class FileUtils {

    /**
     * 获取文件大小，以 unit 为单位，例如 1.5 MB 的文件按 MB 得到 1.5。
     * A missing file gives 0.
     */
    public static double getFileSize(File file, ConstUtils.MemoryUnit unit) {
        double size = file == null ? 0 : file.length();
        switch (unit) {
            case KB:
                return size / 1024;
            case MB:
                return size / (1024 * 1024);
            case GB:
                return size / (1024 * 1024 * 1024);
            default:
                return size;
        }
    }
}
