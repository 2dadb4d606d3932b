package com.garlatro.chat.utils;

/**
 * The chat screens' name for the pinyin helper of the contacts (same behaviour).
 */
public class PinyinUtils extends com.garlatro.contact.base.utils.PinyinUtils {
}
