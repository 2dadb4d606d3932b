package com.prinoren.mq.subjects;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the observers of every topic by topic name. The generated classes of this package fill it
 * when they are constructed; {@link #loadSubjects()} constructs them once, before the first publish.
 */
public final class SubCollector {

    private static final String TAG = "SubCollector";

    /** The generated registration classes of this package. */
    private static final String[] SUBJECT_CLASSES = {
            "com.prinoren.mq.subjects.Subject_2729ebba6f79",
            "com.prinoren.mq.subjects.Subject_7d4f55366025",
            "com.prinoren.mq.subjects.Subject_cadc14b8f7fe",
            "com.prinoren.mq.subjects.Subject_fcd02c5cde01",
            "com.prinoren.mq.subjects.Topic_04d4d9c1367e",
    };

    private static final SubCollector sInstance = new SubCollector();

    private final Map<String, List<MqSubjectHolder>> subjects = new HashMap<>();
    private boolean loaded;

    private SubCollector() {
    }

    public static SubCollector getInstance() {
        return sInstance;
    }

    public synchronized void addSubject(String key, MqSubjectHolder holder) {
        List<MqSubjectHolder> holders = subjects.get(key);
        if (holders == null) {
            holders = new ArrayList<>();
            subjects.put(key, holders);
        }
        holders.add(holder);
    }

    /**
     * Constructs each generated class once. One that fails (a missing observer class or method) is
     * logged and skipped; the registrations it made before failing stay.
     */
    public synchronized void loadSubjects() {
        if (loaded) {
            return;
        }
        loaded = true;
        for (String name : SUBJECT_CLASSES) {
            try {
                Class.forName(name).newInstance();
            } catch (Throwable e) {
                Log.w(TAG, "cannot register " + name + ": " + e);
            }
        }
    }

    public synchronized List<MqSubjectHolder> getSubjects(String key) {
        List<MqSubjectHolder> holders = subjects.get(key);
        return holders == null ? new ArrayList<MqSubjectHolder>() : new ArrayList<>(holders);
    }
}
