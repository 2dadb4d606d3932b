package com.syvero.tdns.net;

import java.util.Map;

/**
 * Transport under DNSNetworkClient. method 0 is GET (params go to the query), 1 is POST (params go
 * as a JSON body); the raw reply body reaches the callback.
 */
public interface HttpClient {
    void call(int method, String url, Map params, Map<String, String> headers, NetCallback<String> callback);
}
