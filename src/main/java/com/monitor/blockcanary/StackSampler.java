/*
 * Samples the call stack of one monitored thread into a static, insertion-ordered set of frame
 * strings and hands that set back as a list when a stall is reported. Each sample prunes earlier
 * frames but keeps those containing the zygote entry point, which sits at the bottom of every
 * main-thread stack. Reading the entries empties the set, and an entry list is returned only when
 * some frame belongs to one of the listed package prefixes. Stopping resets the pruning flag.
 */
package com.monitor.blockcanary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 可以统计主线程 忙碌时的堆栈信息
 *
 * 主线程等待的时候，肯定是循环一直在 zygote的位置，必须忽略这部分堆栈，才能定位到问题
 */
public class StackSampler extends AbstractSampler {


    private static final String ANCHOR = "com.android.internal.os.ZygoteInit.main";

    private static final int DEFAULT_MAX_ENTRY_COUNT = 625;

    /**
     * Static, so all instances share one set; the LinkedHashSet drops duplicate frames and keeps
     * their first-seen order.
     */
    private static final LinkedHashSet<String> sStackSet = new LinkedHashSet<>(DEFAULT_MAX_ENTRY_COUNT);

    private Thread mCurrentThread;

    /**
     * False until the first entry of a sample run has been seen; it stays true afterwards until
     * stop().
     */
    private AtomicBoolean nextNeedDelete = new AtomicBoolean(false);

    public StackSampler(Thread thread, long sampleInterval) {
        super(sampleInterval);
        mCurrentThread = thread;
    }


    /**
     * 返回调用堆栈，堆栈中没有应用相关的条目时返回 null
     */
    public ArrayList<String> getThreadStackEntries(long startTime, long endTime) {
        // startTime and endTime are not read; the whole current set is returned.
        synchronized (sStackSet){
            ArrayList<String> result = new ArrayList<>();
            boolean hasAppFrame = false;
            for (String entry : sStackSet) {
                if(!hasAppFrame && (entry.contains("com.syvero") || entry.contains("com.solbeto") ||
                 entry.contains("com.toon") || entry.contains("com.sensorsdata") ||  entry.contains("org.sqlite"))
                 ){
                    hasAppFrame = true;
                }
                result.add(entry);
            }

            sStackSet.clear();
            if(hasAppFrame){
                //zygote 如果是首条元素，移到末尾
                String firstLine = result.get(0);
                if(firstLine.contains(ANCHOR)){
                    result.add(result.remove(0));
                }
                return result;
            }else {
                sStackSet.clear();
                return null;
            }
        }

    }

    @Override
    protected void doSample() {
        synchronized (sStackSet){
            //保留 zygote 条目，移除上次采样留下的其余堆栈
            for (Iterator<String> iterator = sStackSet.iterator();iterator.hasNext();){
                String next = iterator.next();
                //如果 next 不是 zygote 条目，就可以删除掉
                if(nextNeedDelete.get() && !next.contains(ANCHOR)){
                    if(nextNeedDelete.get()) {
                        iterator.remove();
                    }
                }else {
                    nextNeedDelete.set(true);
                }

            }
            // New frames are appended after any kept zygote entry; frames already in the set are
            // not added again.
            StackTraceElement[] stackTrace = mCurrentThread.getStackTrace();
            for (StackTraceElement stackTraceElement : stackTrace) {
                sStackSet.add(stackTraceElement.toString());
            }
        }

    }

    @Override
    public void stop() {
        super.stop();
        // Makes the next run keep the first entry it finds before pruning resumes.
        nextNeedDelete.set(false);
    }
}
