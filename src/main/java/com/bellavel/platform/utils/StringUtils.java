/*
 * Parses a trimmed int and turns every failure into 0: " 42 " gives 42, while null, "4.2" or
 * "3000000000" give 0.
 */
package com.bellavel.platform.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /** 转为整数，失败时为 0 */
    public static int toInt(String str) {
        try {
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
