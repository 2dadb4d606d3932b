/*
 * Creates threads that all share one name, the given name prefixed with "BlockCanary-".
 */
package com.monitor;

import java.util.concurrent.ThreadFactory;

final class SingleThreadFactory implements ThreadFactory {
    private final String threadName;

    SingleThreadFactory(String name) {
        threadName = "BlockCanary-" + name;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, threadName);
    }

}
