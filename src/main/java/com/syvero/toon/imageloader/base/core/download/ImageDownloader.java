package com.syvero.toon.imageloader.base.core.download;

/**
 * The image addresses the loader reads; Scheme turns a path into such an address.
 */
public interface ImageDownloader {

    enum Scheme {
        HTTP("http"), HTTPS("https"), FILE("file"), CONTENT("content"), ASSETS("assets"), DRAWABLE("drawable");

        private final String uriPrefix;

        Scheme(String scheme) {
            uriPrefix = scheme + "://";
        }

        /** The path as an address of this scheme, e.g. FILE.wrap("/a.png") is "file:///a.png". */
        public String wrap(String path) {
            return uriPrefix + path;
        }

        /** The path of an address of this scheme. */
        public String crop(String uri) {
            if (!uri.toLowerCase(java.util.Locale.US).startsWith(uriPrefix)) {
                throw new IllegalArgumentException(String.format("URI [%1$s] doesn't have expected scheme [%2$s]", uri, this));
            }
            return uri.substring(uriPrefix.length());
        }
    }
}
