/*
 * Checks push aliases and tags against the allowed-character pattern.
 */
package com.velrovik.jpush;

import java.util.regex.Pattern;

/**
 * 极光推送工具
 */
public class ExampleUtil {

    /** 别名、标签是否合法：只能由字母、数字、汉字和 _!@#$&*+=.| 组成 */
    public static boolean isValidTagAndAlias(String s) {
        // Pattern.matches needs the whole string to match, and the + rejects an empty string.
        return Pattern.matches("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$", s);
    }
}
