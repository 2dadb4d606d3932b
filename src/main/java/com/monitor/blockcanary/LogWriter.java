/*
 * Records detected stalls and other text logs by appending timestamped entries to files in the
 * block directory, rotating to another file once the current one reaches the configured size
 * limit. The public save methods, deleteAll and the background cleanup all synchronize on one
 * lock, so a write never overlaps a deletion. The current target file is kept in a static field
 * between calls and is re-chosen when it is unset or full. Cleanup is posted to the log-writing
 * handler thread; deleteAll runs on the caller's thread.
 */
package com.monitor.blockcanary;

import com.syvero.toongine.utils.log.LogUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 输出卡顿或者一些其它日志，到本地文件
 */
public class LogWriter {

    private static final String TAG = "LogWriter";

    /**
     * 最长保留时间
     */
    private static final long OBSOLETE_DURATION =  6 * 60 * 60 * 1000;

    /**
     * Shared by both public save methods, cleanObsolete and deleteAll, so a file being appended to
     * is not deleted mid-write.
     */
    private static final Object SAVE_DELETE_LOCK = new Object();

    /**
     * SimpleDateFormat is not thread-safe; both formatters are used only inside the private save,
     * which runs only while the lock is held.
     */
    private static final SimpleDateFormat FILE_NAME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss.SSS",Locale.getDefault());

    private static final SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.getDefault());

    /**
     * Reused across calls until its length reaches the configured size; then another file is
     * chosen.
     */
    private static File sCurrentLogFile;

    private LogWriter() {
        throw new InstantiationError("Must not instantiate this class");
    }

    /**
     * @return 写入的日志文件的绝对路径
     *
     * 保存命名为 block的文件，用于区分不同的文件命名
     */
    public static String save(String log) {
        synchronized (SAVE_DELETE_LOCK) {
            return save("block" ,log);
        }
    }

    /**
     * The name only affects the file name when a new file has to be created; otherwise the entry
     * is appended to an existing file whatever its name.
     */
    public static String saveWithName(String name,String log){
        synchronized (SAVE_DELETE_LOCK) {
            return save(name ,log);
        }
    }

    /**
     * 清除过期日志
     */
    public static void cleanObsolete() {
        // Runs later on the log-writing handler thread, so the caller returns at once.
        HandlerThreadFactory.getWriteLogThreadHandler().post(new Runnable() {
            @Override
            public void run() {
                long currentTimeMillis = System.currentTimeMillis();
                File[] files = BlockCanaryInternals.getLogFiles();
                if (files != null && files.length > 0) {
                    // Taken only around deletion, and the file list is read before it is held.
                    synchronized (SAVE_DELETE_LOCK) {
                        for (File f : files) {
                            if (currentTimeMillis - f.lastModified() > OBSOLETE_DURATION) {
                                f.delete();
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 删除所有的日志
     */
    public static void deleteAll(){
        // Runs on the caller's thread while holding the lock, so it waits for any write in
        // progress.
        synchronized (SAVE_DELETE_LOCK) {
            try {
                File[] files = BlockCanaryInternals.getLogFiles();
                if (files != null && files.length > 0) {
                    for (File f : files) {
                        f.delete();
                    }
                }
            } catch (Throwable e) {
                LogUtils.e(TAG, "deleteAll: ", e);
            }
        }
    }

    private static String save(String eventName,String log) {
        BufferedWriter bufferedWriter = null;
        OutputStreamWriter outputStreamWriter = null;
        try {
            // When the cached file is full, the first existing file below the limit is reused;
            // null means every file is full or none exists.
            if (sCurrentLogFile == null
                    || sCurrentLogFile.length() >= BlockCanaryInternals.getContext().getLogFileSize()){
                sCurrentLogFile = getWriteableLogFile();
            }

            long time = System.currentTimeMillis();
            // A new file is named like "block-2020-01-01_12-00-00.000.txt", using the event name
            // and the millisecond timestamp.
            if(sCurrentLogFile == null){
                //生成保存文件
                String pathString = BlockCanaryInternals.detectedBlockDirectory().getAbsolutePath() + "/" +eventName+ "-"+
                        FILE_NAME_FORMATTER.format(time)+".txt";
                sCurrentLogFile = new File(pathString);
            }
            // The true flag opens in append mode, so earlier entries in the file are kept.
            FileOutputStream fileOutputStream = new FileOutputStream(sCurrentLogFile, true);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
            bufferedWriter = new BufferedWriter(outputStreamWriter);
            // Each entry is a blank line, a row of asterisks, the write time, a blank line, then
            // the log text, with CRLF line endings.
            bufferedWriter.write("\r\n");
            bufferedWriter.write("**********************");
            bufferedWriter.write("\r\n");
            bufferedWriter.write(TIME_FORMATTER.format(time) + "(write log time)");
            bufferedWriter.write("\r\n");
            bufferedWriter.write("\r\n");
            bufferedWriter.write(log);
            bufferedWriter.write("\r\n");
            bufferedWriter.flush();
            bufferedWriter.close();
        } catch (Throwable t) {
            // Any failure is only logged; the caller still gets the path of the chosen file.
            LogUtils.e(TAG, "save: ", t);
        }finally {
            try {
                if(bufferedWriter != null){
                    bufferedWriter.close();
                }
                if(outputStreamWriter != null){
                    outputStreamWriter.close();
                }
            }catch (Exception e){
                LogUtils.e(TAG, "save: ", e);
            }
        }

        return sCurrentLogFile.getAbsolutePath();
    }

    /**
     * 选出未超过日志文件大小上限的文件，用于继续写入
     */
    private static File getWriteableLogFile(){
        // Files are tested in the order getLogFiles returns them, and the first one smaller than
        // the limit wins.
        long size = BlockCanaryInternals.getContext().getLogFileSize();
        File[] files = BlockCanaryInternals.getLogFiles();
        if(files != null){
            for (File file : files) {
                if(file.length() < size ){
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Only builds the path for a zip named after fileName under the base path; no file is created
     * here.
     */
    public static File generateTempZip(String fileName){
        return new File(BlockCanaryInternals.getPath() + "/" + fileName + ".zip");
    }
}
