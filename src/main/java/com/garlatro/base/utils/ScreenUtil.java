package com.garlatro.base.utils;

/**
 * Screen sizes for the message module; the same values as com.syvero.tutils.ui.ScreenUtil, whose
 * static methods this class hands on.
 */
public class ScreenUtil extends com.syvero.tutils.ui.ScreenUtil {
}
