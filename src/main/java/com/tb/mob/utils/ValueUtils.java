/*
 * Lenient readers for values taken from parsed JSON maps. Each method checks the value's runtime
 * type and converts it when it can, returning a default instead of throwing on a mismatch.
 * getValue returns the default container itself, filled from the value, so callers must pass a
 * fresh container.
 */
package com.tb.mob.utils;

import java.util.List;
import java.util.Map;

/**
 * 从服务器返回的 json 值中读取基本类型，类型不符时返回默认值
 */
public class ValueUtils {
    public static int getInt(Object value) {
        return getInt(value, 0);
    }

    public static int getInt(Object value, int defaultValue) {
        // Fractional numbers are truncated: 3.9 gives 3.
        if (value instanceof Number) return ((Number) value).intValue();
        if (value instanceof String) {
            try {
                // The string is trimmed before parsing: " 12 " gives 12, while "1.5" or "abc"
                // falls back to the default.
                return Integer.parseInt(((String) value).trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        return defaultValue;
    }

    public static String getString(Object value) {
        // A non-null value of any type is stringified, so the number 5 becomes "5". Only null maps
        // to the empty string.
        return value == null ? "" : String.valueOf(value);
    }

    public static boolean getBoolean(Object value) {
        if (value instanceof Boolean) return (Boolean) value;
        if (value instanceof Number) return ((Number) value).intValue() != 0;
        // For strings, only "true" in any case, after trimming, is true. Null and every other type
        // give false.
        return value instanceof String && "true".equalsIgnoreCase(((String) value).trim());
    }

    /**
     * fastjson 的 JSONObject / JSONArray 不是 HashMap / ArrayList 的子类，所以把内容复制进默认值返回。
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValue(Object value, T defaultValue) {
        if (value == null || defaultValue == null) return defaultValue;
        // A value already of the default's class is returned as it is, without copying.
        if (defaultValue.getClass().isInstance(value)) return (T) value;
        if (defaultValue instanceof Map && value instanceof Map) {
            ((Map<Object, Object>) defaultValue).putAll((Map<Object, Object>) value);
        } else if (defaultValue instanceof List && value instanceof List) {
            ((List<Object>) defaultValue).addAll((List<Object>) value);
        }
        // When the kinds do not match (for example a map value for a list default), the default is
        // returned unchanged.
        return defaultValue;
    }
}
