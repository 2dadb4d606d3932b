/*
 * Holds network settings from a Builder and turns them into an OkHttpClient with connect, read and
 * write timeouts in seconds, retry on connection failure and a logging network interceptor. The
 * client is built in the constructor and kept in a static field, so each new CoreService replaces
 * the client that getOkHttpClient returns from every instance.
 */
package com.syvero.network;

import com.syvero.network.header.DefaultHeader;
import com.syvero.network.header.HttpHeader;
import com.syvero.network.interceptor.TNetLoggingInterceptor;
import com.syvero.network.logger.ITNetworkLogger;
import com.syvero.network.logger.TNetworkLogger;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class CoreService {
    private static final String TAG = "OkHttp";
    /**
     * Static: shared by all instances and overwritten by each constructor call.
     */
    private static OkHttpClient mClient;
    private long mConnectTimeOut;
    private long mReadTimeOut;
    private boolean mRetryOnConnectionFailure;
    private long mWriteTimeOut;
    private ITNetworkLogger mLogger;
    private HttpHeader mHeader;

    CoreService(Builder builder) {
        this.mConnectTimeOut = builder.mConnectTimeOut;
        this.mReadTimeOut = builder.mReadTimeOut;
        this.mRetryOnConnectionFailure = builder.mRetryOnConnectionFailure;
        this.mWriteTimeOut = builder.mWriteTimeOut;
        this.mLogger = builder.mLogger;
        this.mHeader = builder.mHeader;
        getCertificatesClient();
    }

    public HttpHeader header() {
        return mHeader;
    }

    /**
     * All three timeouts are given in seconds, so the defaults allow 15 s to connect and 12 s each
     * to read and write.
     */
    private void getCertificatesClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.connectTimeout(mConnectTimeOut, TimeUnit.SECONDS);
        builder.readTimeout(mReadTimeOut, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(mRetryOnConnectionFailure);
        builder.writeTimeout(mWriteTimeOut, TimeUnit.SECONDS);
        builder.addNetworkInterceptor(new TNetLoggingInterceptor(mLogger));
        mClient = builder.build();
    }

    public OkHttpClient getOkHttpClient() {
        return mClient;
    }

    /**
     * The setters return void, so they cannot be chained; call each one, then build(). Fields left
     * unset keep the defaults below, including a body-level logger and a DefaultHeader.
     */
    public static class Builder {
        private long mConnectTimeOut = 15;
        private long mReadTimeOut = 12;
        private boolean mRetryOnConnectionFailure = true;
        private long mWriteTimeOut = 12;
        private ITNetworkLogger mLogger = new TNetworkLogger(ITNetworkLogger.Level.BODY);
        private HttpHeader mHeader = new DefaultHeader();

        public Builder() {
        }

        public void connectTimeOut(long connectTimeOut) {
            this.mConnectTimeOut = connectTimeOut;
        }

        public void readTimeOut(long readTimeOut) {
            this.mReadTimeOut = readTimeOut;
        }

        public void retryOnConnectionFailure(boolean retryOnConnectionFailure) {
            this.mRetryOnConnectionFailure = retryOnConnectionFailure;
        }

        public void writeTimeOut(long writeTimeOut) {
            this.mWriteTimeOut = writeTimeOut;
        }

        public void logger(ITNetworkLogger logger) {
            this.mLogger = logger;
        }

        public void header(HttpHeader header) {
            this.mHeader = header;
        }

        public CoreService build() {
            return new CoreService(this);
        }
    }
}
