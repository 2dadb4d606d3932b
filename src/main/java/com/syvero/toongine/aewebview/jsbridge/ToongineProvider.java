package com.syvero.toongine.aewebview.jsbridge;

import java.util.Map;

/**
 * Implemented by an activity that hosts ToongineView and gives its pages the user's cookies
 * ("cookies", a list) and request headers ("headers", JSON).
 */
public interface ToongineProvider {
    Map<String, Object> getUserInfo();
}
