/*
 * Builds a dynamic proxy for a topic interface and sends each of its calls to publish. publish
 * loads the generated registrations on first use, gathers the @Key arguments into a name-to-value
 * map and hands that map and the raw arguments to each subject registered under the topic name.
 * Synchronous subjects run on the caller's thread, and async ones are queued on one background
 * thread. A boolean return tells whether an interruptible topic was stopped.
 */
package com.prinoren.mq;

import android.util.Log;

import com.prinoren.annotation.mq.Key;
import com.prinoren.annotation.mq.Topic;
import com.prinoren.mq.subjects.MqSubjectHolder;
import com.prinoren.mq.subjects.SubCollector;

import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Gives a publisher for a topic interface: each call of a {@link Topic} method reaches, in the order
 * of registration, every observer that SubCollector holds under the topic's name.
 */
public final class LegoTopicProviders {

    private static final String TAG = "LegoTopicProviders";
    private static ExecutorService sAsyncExecutor;

    private LegoTopicProviders() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(Class<T> topicClass) {
        return (T) Proxy.newProxyInstance(topicClass.getClassLoader(), new Class[]{topicClass}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                // Object methods are not topics: equals compares identity, and the others run on
                // the handler itself, so hashCode and toString describe the handler object.
                if (method.getDeclaringClass() == Object.class) {
                    if ("equals".equals(method.getName())) {
                        return proxy == args[0];
                    }
                    return method.invoke(this, args);
                }
                return publish(method, args);
            }
        });
    }

    private static Object publish(Method method, Object[] args) {
        Topic topic = method.getAnnotation(Topic.class);
        boolean interrupted = false;
        // A method without @Topic publishes nothing and returns false or null below.
        if (topic != null) {
            SubCollector.getInstance().loadSubjects();
            Map<String, Object> values = new HashMap<>();
            Annotation[][] annotations = method.getParameterAnnotations();
            // A parameter without @Key adds no entry, but MqSubjectHolder.invoke can still pass it
            // to an observer by position.
            for (int i = 0; i < annotations.length; i++) {
                for (Annotation annotation : annotations[i]) {
                    if (annotation instanceof Key) {
                        values.put(((Key) annotation).value(), args[i]);
                    }
                }
            }
            for (MqSubjectHolder holder : SubCollector.getInstance().getSubjects(topic.value())) {
                if (holder.isAsync()) {
                    deliverAsync(holder, values, args);
                } else if (Boolean.TRUE.equals(deliver(holder, values, args)) && topic.interruptAble()) {
                    interrupted = true;
                    break;
                }
            }
        }
        Class<?> returnType = method.getReturnType();
        if (returnType == boolean.class || returnType == Boolean.class) {
            // For boolean or Boolean returns, the result is true only when delivery was
            // interrupted; e.g. a topic with no subjects gives false.
            return interrupted;
        }
        return null;
    }

    private static Object deliver(MqSubjectHolder holder, Map<String, Object> values, Object[] args) {
        try {
            return holder.invoke(values, args);
        } catch (InvocationTargetException e) {
            // Failures inside the observer and failures to call it are both logged and swallowed,
            // so delivery to the other observers goes on.
            Log.e(TAG, "observer " + holder + " failed", e.getTargetException());
        } catch (Exception e) {
            Log.e(TAG, "cannot call observer " + holder, e);
        }
        return null;
    }

    private static synchronized void deliverAsync(final MqSubjectHolder holder, final Map<String, Object> values, final Object[] args) {
        if (sAsyncExecutor == null) {
            // Created lazily under the class lock and kept from then on; its single thread runs
            // async deliveries one at a time, in the order they were submitted.
            sAsyncExecutor = Executors.newSingleThreadExecutor();
        }
        sAsyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(holder, values, args);
            }
        });
    }
}
