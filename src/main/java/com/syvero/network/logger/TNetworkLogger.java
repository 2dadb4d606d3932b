/*
 * Writes a readable trace of each HTTP call to TLog under one tag. It prints the request line
 * first. At HEADERS it adds the request headers with token values masked, and at BODY it adds the
 * request and response bodies when they look like text. logSucceed and logError share the request
 * formatting helpers, and both end with an end marker. Printing runs under a class-wide lock so
 * the traces of concurrent calls stay together. The level is volatile, so a change made through
 * level() is seen by other threads at their next check.
 */
package com.syvero.network.logger;

import com.syvero.tlog.TLog;

import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.Charset;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

/**
 * description: 打印日志
 */

public class TNetworkLogger implements ITNetworkLogger {


    private static final String TAG = "ToonNetlog";

    /**
     * Default charset used when the body's media type names none.
     */
    private static final Charset UTF = Charset.forName("UTF-8");

    /**
     * The logcat print level
     */
    private volatile Level mLevel;

    /**
     * Unlike level(), the constructor accepts null; a null level matches no constant, so output is
     * the same as at BASIC.
     */
    public TNetworkLogger(Level level){
        this.mLevel = level;
    }

    @Override
    public void logSucceed(Request request, Response response) {
        if(mLevel == Level.NONE){
            return;
        }
        // Locks on the class, not the instance, so output from every TNetworkLogger object is
        // serialized.
        synchronized (TNetworkLogger.class) {

            try {

                boolean logBody = mLevel == Level.BODY;
                // BODY implies headers; BASIC prints only the request line and the response line.
                boolean logHeaders = logBody || mLevel == Level.HEADERS;

                RequestBody requestBody = request.body();
                boolean hasRequestBody = requestBody != null;//has request params

                String requestStartMessage = getRequestLine(request, logHeaders, hasRequestBody, requestBody);
                d("(\u21e2)Request URL: " + "[SUCCESS] " + requestStartMessage);

                if (logHeaders) {
                    d("(\u21e2)Request Headers: " + getRequestHeaders(request, hasRequestBody, requestBody));
                }

                if (logBody && hasRequestBody) {
                    d("(\u21e2)Request Body: " + getRequestBody(request, requestBody));
                }

                ResponseBody responseBody = response.body();
                // The body is read only at BODY and only when OkHttp's check finds that the
                // response can carry one. Every other case, including BASIC and HEADERS, prints
                // the media stream placeholder.
                if (logBody && HttpHeaders.hasBody(response)) {
                    d("[\u21e0]Response Result: " + getResponseBody(response, responseBody));
                }else {
                    d("[\u21e0]Response Body: " + "media stream");
                }

            } catch (IOException e) {
                TLog.logE(TAG, "from postResponse : tnetwork print fail.", e);
            } catch (Exception e) {
                TLog.logE(TAG, "from postResponse : tnetwork print fail.", e);
            } finally {
                // The end marker is printed even when formatting fails, so each trace is closed
                // off.
                d("**********[REQUEST END]**********");
            }
        }
    }

    @Override
    public void logError(Request request, Exception e) {
        if(mLevel == Level.NONE){
            return;
        }
        synchronized (TNetworkLogger.class) {

            try {
                boolean logBody = mLevel == Level.BODY;
                boolean logHeaders = logBody || mLevel == Level.HEADERS;

                RequestBody requestBody = request.body();
                boolean hasRequestBody = requestBody != null;//has request params

                String requestStartMessage = getRequestLine(request, logHeaders, hasRequestBody, requestBody);
                e("(\u21e2)Request URL: " + "[FAIL] " + requestStartMessage);

                if (logHeaders) {
                    e("(\u21e2)Request Headers: " + getRequestHeaders(request, hasRequestBody, requestBody));
                }

                if (logBody && hasRequestBody) {
                    e("(\u21e2)Request Body: " + getRequestBody(request, requestBody));
                }


                // Only the exception message is printed, not the stack trace; a null message shows
                // as "null".
                e("[\u21e0]Response error from tnetwork: " + e.getMessage());

            } catch (IOException ex) {
                TLog.logE(TAG, "from postResponse : tnetwork print fail.", ex);
            } catch (Exception ex) {
                TLog.logE(TAG, "from postResponse : tnetwork print fail.", ex);
            } finally {
                // Written at debug level, even though the rest of the error trace uses error
                // level.
                d("**********[REQUEST END]**********");
            }
        }
    }


    @Override
    public void level(Level level) {
        // Null is rejected here; NONE is the level that switches output off.
        if (level == null) throw new NullPointerException("level == null. Use Level.NONE instead.");
        mLevel = level;
    }

    @Override
    public boolean levelNone() {
        return mLevel == Level.NONE;
    }

    private void d(String message){
        TLog.logD(TAG,message);
    }

    private void e(String message){
        TLog.logE(TAG,message);
    }

    /**
     * Returns the method and URL. When headers will not be printed, the body size is added
     * instead, e.g. "POST <url> (42-byte body)", or "(-1-byte body)" when the length is unknown.
     */
    private String getRequestLine(Request request, boolean logHeaders, boolean hasRequestBody, RequestBody requestBody) throws IOException {
        String url = request.url().toString();
        String requestLine = request.method();
        if (!logHeaders && hasRequestBody) {
            requestLine += " " + url + " (" + requestBody.contentLength() + "-byte body)";
        } else {
            requestLine += " " + url;
        }
        return requestLine;
    }

    /**
     * Content-Type and Content-Length are taken from the body object because they may not yet
     * appear in request.headers(). Each header line starts with CRLF inside the brackets.
     */
    private String getRequestHeaders(Request request, boolean hasRequestBody, RequestBody requestBody) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append(" [");
        if (hasRequestBody) {
            if (requestBody.contentType() != null) {
                stringBuilder.append("Content-Type: ").append(requestBody.contentType());
            }
            // A length of -1 means unknown and is left out.
            if (requestBody.contentLength() != -1) {
                stringBuilder.append("Content-Length: ").append(requestBody.contentLength());
            }
        }

        Headers headers = request.headers();
        int headersCount = headers.size();
        for (int i = 0; i < headersCount; i++) {
            String name = headers.name(i);
            // Skip headers from the request body as they are explicitly logged above.
            if (!"Content-Type".equalsIgnoreCase(name) && !"Content-Length".equalsIgnoreCase(name)) {
                // Token headers are masked so credentials do not end up in the log.
                boolean secret = "Authorization".equalsIgnoreCase(name) || "X-Toon-User-Token".equalsIgnoreCase(name);
                stringBuilder.append("\r\n").append(name).append(":").append(secret ? "██" : headers.value(i));
            }
        }

        return stringBuilder.append("] ").toString();
    }

    /**
     * Serializes the whole body into an in-memory buffer and decodes it with the media type's
     * charset, UTF-8 by default. A body that fails the plaintext check yields empty brackets.
     */
    private String getRequestBody(Request request, RequestBody requestBody) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" [");

        Buffer buffer = new Buffer();
        requestBody.writeTo(buffer);

        Charset charset = UTF;
        MediaType contentType = requestBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF);
        }

        if (isPlaintext(buffer) && charset != null) {
            stringBuilder.append(buffer.readString(charset));
        }

        return stringBuilder.append("] ").toString();
    }

    private String getResponseHeaders(Response response) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" [");

        Headers headers = response.headers();
        if (headers != null && headers.size() > 0) {
            int headerCount = headers.size();
            for (int i = 0; i < headerCount; i++) {
                stringBuilder.append(headers.name(i)).append(": ").append(headers.value(i));
            }
        }

        return stringBuilder.append("]").toString();
    }

    /**
     * Buffers the response body without consuming it, so the caller can still read the body after
     * logging.
     */
    private String getResponseBody(Response response, ResponseBody responseBody) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(" [");

        BufferedSource source = responseBody.source();
        try {
            // Long.MAX_VALUE asks the source to load the entire body into its buffer. If reading
            // fails, the stack trace is printed and whatever was buffered is used.
            source.request(Long.MAX_VALUE);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Buffer buffer = source.buffer();

        Charset charset = UTF;
        MediaType contentType = responseBody.contentType();
        if (contentType != null) {
            charset = contentType.charset(UTF);
        }

        // A zero Content-Length skips decoding, but an unknown length of -1 still prints. Decoding
        // a clone leaves the source buffer intact for the real reader.
        if (isPlaintext(buffer) && responseBody.contentLength() != 0 && charset != null) {
            stringBuilder.append(buffer.clone().readString(charset));
        }

        return stringBuilder.append("] ").toString();
    }

    /**
     * Checks the first code points of the buffer for control characters to decide whether it is readable text.
     */
    private static boolean isPlaintext(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            // Copies at most 64 bytes, e.g. all 10 bytes of a 10-byte buffer, and then checks at
            // most 16 code points. An empty buffer counts as text.
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                // Tab, line feed and carriage return are control characters but also whitespace,
                // so they pass; a NUL byte fails.
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch(EOFException e) {
            return false;
        }
    }
}
