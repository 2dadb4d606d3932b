package com.syvero.toongine.adapter.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * The extra open info that toon://toongineProvider/setOpenExtraAppInfo hands to the next app page
 * (its "extraUrl" replaces the page's url once).
 */
public class ExtraAppInfo {
    public static final Map<String, Object> extraOpenInfoMap = new HashMap<>();
}
