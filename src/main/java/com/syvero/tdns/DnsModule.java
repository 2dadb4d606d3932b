/*
 * Builds and sends the GET request that fetches the routing table for a given version, passing the
 * raw response or failure straight to the caller's callback. Each instance has its own network
 * client and a base domain taken from Global.CUSTOM_DOMAIN when set and otherwise from the default
 * host, while one Header object is shared by all instances.
 */
package com.syvero.tdns;

import com.syvero.tdns.net.DNSNetworkClient;
import com.syvero.tdns.net.NetCallback;
import com.syvero.tdns.utils.Condition;
import com.syvero.tdns.utils.Global;
import com.syvero.tdns.utils.Header;

class DnsModule {

    private final DNSNetworkClient networkClient;
    private String basicDomain;
    private static Header header;

    private DnsModule() {
        if(header == null){
            header = new Header();
        }
        networkClient = new DNSNetworkClient();
        basicDomain = Condition.isEmpty(Global.CUSTOM_DOMAIN) ? "https://dns-api.example" : Global.CUSTOM_DOMAIN;

    }

    /**
     * 获取本类对象
     */
    static DnsModule newInstance() {
        return new DnsModule();
    }

    /***
     * 获取路由信息
     *
     * @param version    版本号
     * @param netCallback 回调
     */
    void requestBasicRouter(String version, final NetCallback<String> netCallback) {
        // For example version "12" gives basicDomain + "/router/12", sent with no query
        // parameters.
        String baseUrl = basicDomain + "/router/" + version;

        networkClient.get(baseUrl, null, header, new NetCallback<String>() {
            @Override
            public void onResponse(String response) {
                netCallback.onResponse(response);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg, Throwable e) {
                netCallback.onFailure(errorCode, errorMsg, e);
            }
        });
    }

}
