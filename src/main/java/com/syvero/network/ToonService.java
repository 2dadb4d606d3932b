/*
 * Turns JSON HTTP requests into RxJava Observables that emit one Pair of response meta and data.
 * Each public method builds either a POST with a JSON body or a GET with parameters taken from the
 * given object, optionally with headers, and enqueues it on the CoreService client. The response
 * callback routes success through next into onNext plus onCompleted, and every failure into
 * onError. Unsubscribing cancels the request through a tag set on the builder. A single lazily
 * created instance uses a CoreService built with default settings.
 */
package com.syvero.network;

import android.support.v4.util.Pair;

import com.syvero.network.builder.GetBuilder;
import com.syvero.network.builder.JsonGetBuilder;
import com.syvero.network.builder.JsonPostBuilder;
import com.syvero.network.builder.OkHttpRequestBuilder;
import com.syvero.network.builder.PostBuilder;
import com.syvero.network.callback.EmptyTUserServiceCallback;
import com.syvero.network.callback.TSettingJsonServiceCallback;
import com.syvero.network.exception.RxError;
import com.syvero.network.response.MetaBean;
import com.syvero.network.utils.NetWorkUtil;

import java.util.Map;

import okhttp3.Call;
import okhttp3.Dispatcher;

import org.json.JSONObject;

import rx.Emitter;
import rx.Observable;
import rx.exceptions.Exceptions;
import rx.functions.Action1;
import rx.functions.Cancellable;
import rx.schedulers.Schedulers;

public class ToonService {

    /**
     * volatile so that a replaced CoreService is seen by builders created afterwards on other
     * threads.
     */
    private volatile CoreService mCoreService;
    private static volatile ToonService mInstance = null;

    private ToonService(CoreService coreService) {
        mCoreService = coreService;
    }

    /**
     * Later jsonPost, jsonGet and cancelFromRx calls use the new CoreService.
     */
    private void resetCoreService(CoreService coreService) {
        mCoreService = coreService;
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check skip
     * synchronization once the instance exists, and the second check under the lock stops two
     * threads from both creating one.
     */
    public static ToonService getInstance() {
        if (mInstance == null) {
            synchronized (ToonService.class) {
                if (mInstance == null) {
                    mInstance = new ToonService(new CoreService.Builder().build());
                }
            }
        }
        return mInstance;
    }

    private <T> void next(Emitter<T> emitter, String code, String msg) {
        next(emitter, null, code, msg);
    }

    private <T> void next(Emitter<T> emitter, T t) {
        next(emitter, t, "0", "success");
    }

    /**
     * A non-null value is emitted and the stream completed. A null value becomes an RxError of
     * type 2 carrying the given code and message, delivered by throwOrReport, which rethrows fatal
     * errors and otherwise calls onError. Because of this, "0" and "success" from the two-argument
     * form matter only when the value is null.
     */
    private <T> void next(Emitter<T> emitter, T t, String code, String msg) {
        if (t != null) {
            try {
                emitter.onNext(t);
            } catch (Exception e) {
                Exceptions.throwOrReport(e, emitter);
            }
            emitter.onCompleted();
        } else {
            Exceptions.throwOrReport(RxError.create(2, code, msg), emitter);
        }
    }

    /**
     * Post请求通用
     */
    public Observable<Pair<MetaBean, Object>> addPostJsonRequestWithHeader(final String domain, final String url, final Object tnp, final Map<String, String> header) {
        // BUFFER keeps values if the subscriber lags behind; the emitter action, and with it the
        // building and enqueueing, runs on the computation scheduler, and results are observed
        // there too.
        return Observable.fromEmitter(new Action1<Emitter<Pair<MetaBean, Object>>>() {
            @Override
            public void call(final Emitter<Pair<MetaBean, Object>> emitter) {
                // The object becomes a JSON string for the body; autoCancelNetRequest runs before
                // enqueue so that the tag and cancellation are in place when the call starts.
                OkHttpRequestBuilder builder = jsonPost().domain(domain).url(url).headers(header).setJsonParams(NetWorkUtil.beanToJson(tnp));
                autoCancelNetRequest(builder, emitter);
                builder.enqueue(new TSettingJsonServiceCallback<JSONObject>(new EmptyTUserServiceCallback<JSONObject>() {

                    @Override
                    public void callBackSuccess(MetaBean metaBean, Object object) {
                        // The Pair is never null, so success always reaches onNext and
                        // onCompleted.
                        next(emitter, new Pair<>(metaBean, object));
                    }

                    @Override
                    public void onDataFailed(MetaBean metaBean) {
                        // Failure reported through the response meta: its code and message become
                        // the RxError.
                        next(emitter, metaBean.getCode(), metaBean.getMessage());
                    }

                    @Override
                    public void error(String id, String msg) {
                        // Other failures pass their id and message through unchanged.
                        next(emitter, id, msg);
                    }
                }));
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation());
    }

    /**
     * Same as the method above, without extra headers.
     */
    public Observable<Pair<MetaBean, Object>> addPostJsonRequest(final String domain, final String url, final Object tnp) {
        return Observable.fromEmitter(new Action1<Emitter<Pair<MetaBean, Object>>>() {
            @Override
            public void call(final Emitter<Pair<MetaBean, Object>> emitter) {
                OkHttpRequestBuilder builder = jsonPost().domain(domain).url(url).setJsonParams(NetWorkUtil.beanToJson(tnp));
                autoCancelNetRequest(builder, emitter);
                builder.enqueue(new TSettingJsonServiceCallback<JSONObject>(new EmptyTUserServiceCallback<JSONObject>() {

                    @Override
                    public void callBackSuccess(MetaBean metaBean, Object object) {
                        next(emitter, new Pair<>(metaBean, object));
                    }

                    @Override
                    public void onDataFailed(MetaBean metaBean) {
                        next(emitter, metaBean.getCode(), metaBean.getMessage());
                    }

                    @Override
                    public void error(String id, String msg) {
                        next(emitter, id, msg);
                    }
                }));
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation());
    }

    /**
     * GET variant: the object is turned into a JSONObject and sent as parameters instead of a
     * body, along with the given headers.
     */
    public Observable<Pair<MetaBean, Object>> addGetStringRequestWithHeader(final String domain, final String url, final Object tnp, final Map<String, String> header) {
        return Observable.fromEmitter(new Action1<Emitter<Pair<MetaBean, Object>>>() {
            @Override
            public void call(final Emitter<Pair<MetaBean, Object>> emitter) {
                OkHttpRequestBuilder builder = jsonGet().domain(domain).url(url).headers(header).params(NetWorkUtil.beanToJsonObject(tnp));
                autoCancelNetRequest(builder, emitter);
                builder.enqueue(new TSettingJsonServiceCallback<JSONObject>(new EmptyTUserServiceCallback<JSONObject>() {

                    @Override
                    public void callBackSuccess(MetaBean metaBean, Object object) {
                        next(emitter, new Pair<>(metaBean, object));
                    }

                    @Override
                    public void onDataFailed(MetaBean metaBean) {
                        next(emitter, metaBean.getCode(), metaBean.getMessage());
                    }

                    @Override
                    public void error(String id, String msg) {
                        next(emitter, id, msg);
                    }
                }));
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation());
    }

    /**
     * GET without extra headers.
     */
    public Observable<Pair<MetaBean, Object>> addGetStringRequest(final String domain, final String url, final Object tnp) {
        return Observable.fromEmitter(new Action1<Emitter<Pair<MetaBean, Object>>>() {
            @Override
            public void call(final Emitter<Pair<MetaBean, Object>> emitter) {
                OkHttpRequestBuilder builder = jsonGet().domain(domain).url(url).params(NetWorkUtil.beanToJsonObject(tnp));
                autoCancelNetRequest(builder, emitter);
                builder.enqueue(new TSettingJsonServiceCallback<JSONObject>(new EmptyTUserServiceCallback<JSONObject>() {

                    @Override
                    public void callBackSuccess(MetaBean metaBean, Object object) {
                        next(emitter, new Pair<>(metaBean, object));
                    }

                    @Override
                    public void onDataFailed(MetaBean metaBean) {
                        next(emitter, metaBean.getCode(), metaBean.getMessage());
                    }

                    @Override
                    public void error(String id, String msg) {
                        next(emitter, id, msg);
                    }
                }));
            }
        }, Emitter.BackpressureMode.BUFFER)
                .subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation());
    }

    /**
     * Uses the builder's hashCode, boxed to an Integer, as the request tag; when the subscriber
     * unsubscribes, every queued or running call whose tag equals that number is cancelled.
     */
    private void autoCancelNetRequest(OkHttpRequestBuilder builder, Emitter<Pair<MetaBean, Object>> emitter) {
        final int code = builder.hashCode();
        builder.tag(code);
        emitter.setCancellation(new Cancellable() {
            @Override
            public void cancel() throws Exception {
                cancelFromRx(code);
            }
        });
    }

    private JsonPostBuilder jsonPost() {
        return new JsonPostBuilder(mCoreService);
    }

    private JsonGetBuilder jsonGet() {
        return new JsonGetBuilder(mCoreService);
    }

    /**
     * Scans both the queued and the running calls of the client's dispatcher; tag.equals compares
     * Integer values, so calls match by number, not by identity.
     */
    private void cancelFromRx(Object tag) {
        Dispatcher dispatcher = mCoreService.getOkHttpClient().dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
    }
}
