/*
 * Holds one static helper that logs a warning naming a deprecated attribute and the attribute to
 * use in its place.
 */
package com.garlatro.base.ui.customView.pulltorefresh.internal;

import com.syvero.toongine.utils.log.LogUtils;

/**
 * Misc utils for the library
 */
public class Utils {

	public static void warnDeprecation(String depreacted, String replacement) {
		LogUtils.w(Utils.class.getSimpleName(), "You're using the deprecated " + depreacted + " attr, please switch over to " + replacement);
	}
}
