/*
 * Writes the filled fields of a CdtpVCardInfo as vCard 3.0 lines in a fixed order, and parses such
 * text back into a new CdtpVCardInfo. When parsing, each property name loses its group prefix and
 * parameters before it is matched. A repeated single-valued property keeps its last value, and FN
 * sets N only while N is still unset. EMAIL, TEL and ADR lines are collected into lists, and
 * unknown properties are dropped.
 */
package com.garlatro.service.services;

import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.entitys.CdtpVCardTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Part of the NativeApiServices stand-in: vCard 3.0 text to and from CdtpVCardInfo (the native
 * SDK's vCard codec is not available). Values are escaped as vCard 3.0 says; folded lines are
 * unfolded; property parameters (such as TYPE=WORK) are kept out of the values.
 */
final class SdkVCard {

    private SdkVCard() {
    }

    static String serialize(CdtpVCardInfo info) {
        if (info == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder("BEGIN:VCARD\r\nVERSION:3.0\r\n");
        single(sb, "N", info.N);
        list(sb, "EMAIL;TYPE=WORK", info.EMAIL);
        list(sb, "TEL;TYPE=WORK", info.TEL);
        list(sb, "ADR", info.ADR);
        single(sb, "PHOTO", info.PHOTO);
        single(sb, "TITLE", info.TITLE);
        single(sb, "ORG", info.ORG);
        single(sb, "BDAY", info.BDAY);
        single(sb, "NOTE", info.NOTE);
        single(sb, "UID", info.UID);
        single(sb, "X-MAIL-SIGNATURE", info.X_MAIL_SIGNATURE);
        single(sb, "X-GARLATRO-SPELL", info.X_GARLATRO_SPELL);
        return sb.append("END:VCARD\r\n").toString();
    }

    /** null when the text is not a vCard. */
    static CdtpVCardInfo parse(String text) {
        if (text == null || !text.toUpperCase().contains("BEGIN:VCARD")) {
            return null;
        }
        CdtpVCardInfo info = new CdtpVCardInfo();
        String unfolded = text.replace("\r\n", "\n").replace("\n ", "").replace("\n\t", "");
        for (String line : unfolded.split("\n")) {
            int colon = line.indexOf(':');
            if (colon <= 0) {
                continue;
            }
            String name = line.substring(0, colon);
            int semi = name.indexOf(';');
            if (semi >= 0) {
                name = name.substring(0, semi);
            }
            int dot = name.indexOf('.');
            if (dot >= 0) {
                name = name.substring(dot + 1);
            }
            CdtpVCardTag tag = new CdtpVCardTag();
            tag.m_value = unescape(line.substring(colon + 1));
            switch (name.toUpperCase()) {
                case "N":
                    info.N = tag;
                    break;
                case "FN":
                    if (info.N == null) {
                        info.N = tag;
                    }
                    break;
                case "EMAIL":
                    info.EMAIL = add(info.EMAIL, tag);
                    break;
                case "TEL":
                    info.TEL = add(info.TEL, tag);
                    break;
                case "ADR":
                    info.ADR = add(info.ADR, tag);
                    break;
                case "PHOTO":
                    info.PHOTO = tag;
                    break;
                case "TITLE":
                    info.TITLE = tag;
                    break;
                case "ORG":
                    info.ORG = tag;
                    break;
                case "BDAY":
                    info.BDAY = tag;
                    break;
                case "NOTE":
                    info.NOTE = tag;
                    break;
                case "UID":
                    info.UID = tag;
                    break;
                case "X-MAIL-SIGNATURE":
                    info.X_MAIL_SIGNATURE = tag;
                    break;
                case "X-GARLATRO-SPELL":
                    info.X_GARLATRO_SPELL = tag;
                    break;
                default:
                    break;
            }
        }
        return info;
    }

    private static List<CdtpVCardTag> add(List<CdtpVCardTag> list, CdtpVCardTag tag) {
        List<CdtpVCardTag> out = list == null ? new ArrayList<CdtpVCardTag>() : list;
        out.add(tag);
        return out;
    }

    private static void single(StringBuilder sb, String name, CdtpVCardTag tag) {
        if (tag != null && tag.m_value != null) {
            sb.append(name).append(':').append(escape(tag.m_value)).append("\r\n");
        }
    }

    private static void list(StringBuilder sb, String name, List<CdtpVCardTag> tags) {
        if (tags != null) {
            for (CdtpVCardTag tag : tags) {
                single(sb, name, tag);
            }
        }
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\n", "\\n").replace(",", "\\,");
    }

    private static String unescape(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' && i + 1 < value.length()) {
                char n = value.charAt(++i);
                sb.append(n == 'n' || n == 'N' ? '\n' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
