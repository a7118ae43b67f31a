/*
 * MemoryUnit chooses the unit FileUtils.getFileSize converts a byte count into.
 */
package com.quanonor.mjg.utils;

/**
 * 常量
 */
public class ConstUtils {

    /**
     * 存储单位
     */
    public enum MemoryUnit {
        BYTE,
        KB,
        MB,
        GB
    }
}
