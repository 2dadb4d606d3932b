/*
 * Prefix constants and null-tolerant checks that classify an address by its leading letter and
 * dot.
 */
package com.garlatro.global;

public class GlobalConstant {

    public static final String CONSTANT_G_DOT = "g.";
    public static final String CONSTANT_C_DOT = "c.";
    public static final String CONSTANT_D_DOT = "d.";
    public static final String CONSTANT_P_DOT = "p.";
    public static final String CONSTANT_T_DOT = "t.";
    public static final String CONSTANT_A_DOT = "a.";

    /**
     * True for an address starting with "c.", "d." or "g.". A null address returns false, because
     * each helper returns false on null. The "p.", "t." and "a." prefixes do not count as groups
     * here.
     */
    public static boolean isGroup(String tmail) {
        if (isStartWithCDot(tmail) || isStartWithDDot(tmail)
                || isStartWithGDot(tmail)) {
            return true;
        }
        return false;
    }

    /**
     * Checks are case-sensitive, so "C.x" returns false.
     */
    public static boolean isStartWithCDot(String Tmail) {
        if (Tmail == null) {
            return false;
        }
        return Tmail.startsWith(CONSTANT_C_DOT);
    }

    public static boolean isStartWithDDot(String Tmail) {
        if (Tmail == null) {
            return false;
        }
        return Tmail.startsWith(CONSTANT_D_DOT);
    }

    public static boolean isStartWithGDot(String Tmail) {
        if (Tmail == null) {
            return false;
        }
        return Tmail.startsWith(CONSTANT_G_DOT);
    }

    public static boolean isStartWithTDot(String Tmail) {
        if (Tmail == null) {
            return false;
        }
        return Tmail.startsWith(CONSTANT_T_DOT);
    }

    public static boolean isStartWithPDot(String Tmail) {
        if (Tmail == null) {
            return false;
        }
        return Tmail.startsWith(CONSTANT_P_DOT);
    }

    public static boolean isStartWithADot(String Tmail) {
        if (Tmail == null) {
            return false;
        }
        return Tmail.startsWith(CONSTANT_A_DOT);
    }

}
