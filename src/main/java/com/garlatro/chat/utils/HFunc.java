package com.garlatro.chat.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Small list functions: filter, and a map that runs on an executor and keeps the order.
 */
public final class HFunc {

    public interface Func1<T, R> {
        R call(T t);
    }

    private HFunc() {
    }

    /** The items for which the predicate gives true, in order; a null list gives an empty list. */
    public static <T> List<T> filter(List<T> list, Func1<T, Boolean> predicate) {
        List<T> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        for (T item : list) {
            Boolean keep = predicate.call(item);
            if (keep != null && keep) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Maps every item on the executor and waits for all; the results keep the items' order. An
     * item whose mapping fails keeps a null result.
     */
    public static <T, R> List<R> mapParallel(ExecutorService executor, List<T> list, final Func1<T, R> func) {
        List<R> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        List<Future<R>> futures = new ArrayList<>();
        for (final T item : list) {
            futures.add(executor.submit(() -> func.call(item)));
        }
        boolean interrupted = false;
        for (Future<R> future : futures) {
            while (true) {
                try {
                    result.add(future.get());
                    break;
                } catch (InterruptedException e) {
                    interrupted = true;
                } catch (ExecutionException e) {
                    result.add(null);
                    break;
                }
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return result;
    }
}
