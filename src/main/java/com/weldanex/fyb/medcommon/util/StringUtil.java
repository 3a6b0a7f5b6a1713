package com.weldanex.fyb.medcommon.util;

/**
 * 字符串工具
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** 两个字符串都不为空且相等 */
    public static boolean equalsNotNull(String str1, String str2) {
        return str1 != null && str2 != null && str1.equals(str2);
    }

    public static String getNotNullString(String str) {
        return str == null ? "" : str;
    }

    public static String append(String... strs) {
        StringBuilder sb = new StringBuilder();
        for (String str : strs) {
            sb.append(str);
        }
        return sb.toString();
    }
}
