package com.syvero.toon.scan.bean;

/**
 * One item of assets/config_scan_result_open.xml: a result that starts with name (or with the
 * config-center value under severKey) and contains the filter goes to a route (type 1), the
 * outside browser (type 3) or the in-app web page (other types).
 */
public class ScanResultConfig {
    private String name;
    private String filter;
    private String severKey;
    private String type;
    private String routerPath;
    private String host;
    private String scheme;
    private String parameterName;
    private boolean addUserId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public String getSeverKey() {
        return severKey;
    }

    public void setSeverKey(String severKey) {
        this.severKey = severKey;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRouterPath() {
        return routerPath;
    }

    public void setRouterPath(String routerPath) {
        this.routerPath = routerPath;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getParameterName() {
        return parameterName;
    }

    public void setParameterName(String parameterName) {
        this.parameterName = parameterName;
    }

    public boolean isAddUserId() {
        return addUserId;
    }

    public void setAddUserId(boolean addUserId) {
        this.addUserId = addUserId;
    }
}
