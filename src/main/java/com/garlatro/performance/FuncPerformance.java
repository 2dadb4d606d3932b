package com.garlatro.performance;

import android.app.Activity;
import android.app.Application;

import com.garlatro.performance.view.FloatFrameView;

import org.aspectj.lang.JoinPoint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * 函数性能统计：PerformanceAspect 在被关注的函数前后调用 beforeFunc/afterFunc，
 * 记录状态（mStatus 1）下按函数签名累计调用次数与耗时。
 */
public class FuncPerformance {

    /** 0 未开始，1 记录中，2 已停止（FloatFrameView 点击切换）。 */
    public static int mStatus = 0;

    private static final FuncPerformance sInstance = new FuncPerformance();

    private Application mApplication;
    private FloatFrameView mFloatView;
    private final ThreadLocal<List<Long>> mStarts = new ThreadLocal<>();
    /** 签名 -> {调用次数, 总耗时毫秒, 最长耗时毫秒} */
    private final Map<String, long[]> mRecords = new LinkedHashMap<>();

    public static FuncPerformance getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        mApplication = application;
    }

    public void beforeFunc(JoinPoint joinPoint) {
        List<Long> starts = mStarts.get();
        if (starts == null) {
            starts = new ArrayList<>();
            mStarts.set(starts);
        }
        starts.add(System.currentTimeMillis());
    }

    public void afterFunc(JoinPoint joinPoint) {
        List<Long> starts = mStarts.get();
        if (starts == null || starts.isEmpty()) {
            return;
        }
        long cost = System.currentTimeMillis() - starts.remove(starts.size() - 1);
        if (mStatus != 1) {
            return;
        }
        String name = joinPoint.getSignature().toShortString();
        synchronized (mRecords) {
            long[] record = mRecords.get(name);
            if (record == null) {
                record = new long[3];
                mRecords.put(name, record);
            }
            record[0]++;
            record[1] += cost;
            record[2] = Math.max(record[2], cost);
        }
    }

    public void cleanDBData() {
        synchronized (mRecords) {
            mRecords.clear();
        }
    }

    public void openFloatView(Activity activity) {
        if (mFloatView == null) {
            mFloatView = new FloatFrameView(activity);
        }
        mFloatView.show();
    }

    /** 每行一个函数：签名、次数、总耗时、最长耗时（毫秒），以制表符分隔。 */
    public String getReport() {
        StringBuilder report = new StringBuilder();
        synchronized (mRecords) {
            for (Map.Entry<String, long[]> entry : mRecords.entrySet()) {
                long[] r = entry.getValue();
                report.append(entry.getKey()).append('\t').append(r[0]).append('\t')
                        .append(r[1]).append('\t').append(r[2]).append('\n');
            }
        }
        return report.toString();
    }

    /** 把报表写成 performance.txt 放入 zip 文件。 */
    public void zipFiles(File zipFile) throws IOException {
        String report = getReport();
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            throw new IOException("cannot create " + parent);
        }
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            out.putNextEntry(new ZipEntry("performance.txt"));
            out.write(report.getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
    }
}
