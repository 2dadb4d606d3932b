/*
 * Drains queued log lines on a worker thread and appends each one to a per-day text file. run()
 * pulls messages from the inherited mPrintStreamOutList under the object's lock. buildStream picks
 * the target directory from the message and reuses a cached stream for that directory.
 * PrintStreamToFile stamps and flushes each line. initPrint must run before any write, since it
 * sets the file name, the current day and the two stream maps that buildStream and release rely
 * on.
 */
package com.syvero.tshare.store.logger.log;

import android.os.Environment;
import android.util.ArrayMap;

import com.syvero.tshare.store.logger.LogRunnable;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 写日志进文件，新建线程
 */

public class ToonLogRunnable extends LogRunnable {

    /**
     * Both maps are keyed by log directory path, so each directory keeps one open file and one
     * PrintStream wrapping it until the day changes.
     */
    private ArrayMap<String, FileOutputStream> mFileOutStreamMap = null;
    private ArrayMap<String, PrintStream> mPrintStreamMap = null;

    //定义日志文件名称
    private String mFileName;
    //定义时间格式化
    private SimpleDateFormat mDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    //当前日志文件对应的日期(一年中的第几天)
    private int currDay = -1;
    /**
     * This Calendar is taken in the constructor and refreshed before each write. currDay is read
     * from it.
     */
    private Calendar mDate = null;

    ToonLogRunnable() {
        mDate = Calendar.getInstance();
    }

    /**
     * Called at start and on each day change; releasing the old streams makes buildStream open new
     * files under the new date's name.
     */
    private void initPrint() {
        currDay = mDate.get(Calendar.DAY_OF_YEAR);
        //格式化时间，指定文件名称
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        mFileName = dateFormat.format(System.currentTimeMillis()) + ".txt";
        //初始化流缓存，已有的流先释放
        if (mFileOutStreamMap == null) {
            mFileOutStreamMap = new ArrayMap<>();
        }
        if (mPrintStreamMap == null) {
            mPrintStreamMap = new ArrayMap<>();
        }
        if (mPrintStreamMap.size() > 0 || mFileOutStreamMap.size() > 0) {
            release();
        }
    }

    private void buildStream(String msg) throws FileNotFoundException {
        // The lookbehind and lookahead match the first bracketed run of non-space characters,
        // without the brackets, and its last dot-separated part names the folder: "[a.b.demo] x"
        // writes to <external storage>/demo/log. With no bracket match the line goes to
        // ToonLogConfig.DIR_APP_LOG.
        Pattern p = Pattern.compile("(?<=\\[)(\\S+)(?=\\])");
        Matcher m = p.matcher(msg);
        String logFilePath = ToonLogConfig.DIR_APP_LOG;
        if (m.find()) {
            String[] s = m.group().split("\\.");
            //填充到对应的sdcard目录中
            logFilePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/" + s[s.length - 1] + "/log";
        }
        mDate = Calendar.getInstance();
        // Only the day of year is compared, so the first write after midnight runs initPrint
        // before the stream lookup.
        if (mDate.get(Calendar.DAY_OF_YEAR) != currDay) {
            initPrint();
        }
        //再次判断文件夹是否存在,否则新建
        FileOutputStream fileOutputStream = mFileOutStreamMap.get(logFilePath);
        if (fileOutputStream == null) {
            File dir4Log = new File(logFilePath);
            if (!dir4Log.exists()) {
                // mkdirs creates any missing parent levels. If it fails, the message is dropped
                // without writing.
                boolean mkdir = dir4Log.mkdirs();
                if (!mkdir) {
                    return;
                }
            }
            fileOutputStream = new FileOutputStream(logFilePath + File.separator + mFileName, true);
            mFileOutStreamMap.put(logFilePath, fileOutputStream);
        }

        PrintStream printStream = mPrintStreamMap.get(logFilePath);
        if (printStream == null) {
            printStream = new PrintStream(fileOutputStream);
            mPrintStreamMap.put(logFilePath, printStream);
        }
        PrintStreamToFile(printStream, msg);
    }

    @Override
    protected void release() {
        // PrintStreams are closed before the FileOutputStreams they wrap. If a close throws, the
        // trace is printed and the loops stop, but both maps are still cleared afterwards.
        try {
            Iterator<PrintStream> iterator = mPrintStreamMap.values().iterator();
            while (iterator.hasNext()) {
                PrintStream printStream = iterator.next();
                if (printStream != null) {
                    printStream.flush();
                    printStream.close();
                    iterator.remove();
                }
            }

            Iterator<FileOutputStream> outputStreamIterator = mFileOutStreamMap.values().iterator();
            while (outputStreamIterator.hasNext()) {
                FileOutputStream outputStream = outputStreamIterator.next();
                if (outputStream != null) {
                    outputStream.close();
                    outputStreamIterator.remove();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        mFileOutStreamMap.clear();
        mPrintStreamMap.clear();
    }

    @Override
    public void run() {
        try {
            initPrint();
            while (isRun()) {
                // The lock is held while a message is removed and written. When the list is empty,
                // wait(100L) releases the lock, and the loop checks isRun() again after at most
                // 100 ms unless notified.
                synchronized (this) {
                    if (!mPrintStreamOutList.isEmpty()) {
                        String msg = mPrintStreamOutList.remove(0);
                        if (msg != null) {
                            buildStream(msg);
                        }
                    } else {
                        wait(100L);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception ends the loop; after it is printed, start() is called.
            e.printStackTrace();
            try {
                start();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }
    }

    private void PrintStreamToFile(PrintStream stream, String msg) {
        //将日志内容写入文件
        if (stream != null) {
            String content = mDateFormat.format(System.currentTimeMillis()) + ":" + msg;
            stream.println(content);
            stream.flush();
        }
    }
}
