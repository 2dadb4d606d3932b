/*
 * OkHttp interceptor that passes each request on unchanged and reports its outcome to an
 * ITNetworkLogger, which setLogger can replace.
 */
package com.syvero.network.interceptor;

import android.support.annotation.NonNull;

import com.syvero.network.logger.ITNetworkLogger;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * description: 日志拦截
 */

public class TNetLoggingInterceptor implements Interceptor {

    private ITNetworkLogger mNetworkLogger;

    public TNetLoggingInterceptor(ITNetworkLogger networkLogger){
        this.mNetworkLogger = networkLogger;
    }

    public void setLogger(ITNetworkLogger networkLogger){
        this.mNetworkLogger = networkLogger;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // With no logger, or with level NONE, the call proceeds outside the try block and nothing
        // is logged.
        if(mNetworkLogger == null || mNetworkLogger.levelNone()){
            return chain.proceed(request);
        }
        try {
            Response response = chain.proceed(request);
            mNetworkLogger.logSucceed(request,response);
            return response;
        }catch (Exception e){
            mNetworkLogger.logError(request,e);
            throw e;
        }
    }
}
