/*
 * String checks that accept null: null and "" both count as empty, and two nulls are equal.
 */
package com.syvero.tdns.utils;

public class Condition {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
