package com.garlatro.module.utils.icloud.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.syvero.tutils.TAppManager;

/**
 * Progress of a resumable upload, kept in SharedPreferences by task id until the task ends.
 */
public class ContinueTaskRecord {
    private static final String PREFS = "sc_continue_records";

    private int taskId;
    private long offset;
    private String uuid;
    private String sha256;
    private String trace_reserve_mark;

    private static SharedPreferences prefs() {
        return TAppManager.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The saved record, or null when the task has none. */
    public static ContinueTaskRecord getContinueRecord(int taskId) {
        String json = prefs().getString(String.valueOf(taskId), null);
        return json == null ? null : new Gson().fromJson(json, ContinueTaskRecord.class);
    }

    public static void saveContinueRecord(ContinueTaskRecord record) {
        prefs().edit().putString(String.valueOf(record.taskId), new Gson().toJson(record)).apply();
    }

    public static void finishTask(int taskId) {
        prefs().edit().remove(String.valueOf(taskId)).apply();
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getSha256() {
        return sha256;
    }

    public void setSha256(String sha256) {
        this.sha256 = sha256;
    }

    public void setTrace_reserve_mark(String trace_reserve_mark) {
        this.trace_reserve_mark = trace_reserve_mark;
    }
}
