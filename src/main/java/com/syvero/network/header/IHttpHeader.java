package com.syvero.network.header;

import java.util.Map;

/**
 * The headers of a request: those set by the caller and those the request kind adds.
 */
public interface IHttpHeader {

    void headers(Map<String, String> headers);

    void header(String key, String value);

    Map<String, String> buildHeader();
}
