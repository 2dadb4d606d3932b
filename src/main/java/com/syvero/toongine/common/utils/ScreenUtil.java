package com.syvero.toongine.common.utils;

/**
 * Screen sizes and unit conversions of the toongine pages: the same as tutils' ScreenUtil.
 */
public class ScreenUtil extends com.syvero.tutils.ui.ScreenUtil {
}
