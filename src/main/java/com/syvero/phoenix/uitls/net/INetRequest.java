package com.syvero.phoenix.uitls.net;

import java.util.Map;

/**
 * Every method delivers its result asynchronously through the given INetCallBack.
 */
public interface INetRequest {

    /**
     * Sends a GET with parmsMap as query parameters and the request headers this implementation
     * builds.
     */
    void getAppStartUpConfig(String url, Map<String,String> parmsMap, INetCallBack callBack);
    /**
     * 文件下载
     *
     * @param url            下载地址
     * @param savePath       文件保存地址
     * @param saveFileName   文件保存名字
     * @param callBack       INetCallBack
     */
    void downloadFile(String url,
                      final String savePath,
                      final String saveFileName,
                      final INetCallBack callBack);
}
