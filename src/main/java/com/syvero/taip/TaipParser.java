package com.syvero.taip;

/**
 * A taip URL as the page opened it.
 */
class TaipParser {
    private final String mOriginalUrl;

    TaipParser(String url) {
        mOriginalUrl = url;
    }

    String getOriginalUrl() {
        return mOriginalUrl;
    }
}
