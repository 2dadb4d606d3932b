/*
 * Shows the files of one folder in a ListView, starting at the app's data folder. show() refills
 * mFiles and the adapter together and records the folder in mCurrent. Taps and back both call
 * show() again to move down or up.
 */
package com.garlatro.base.ui.filebrowser;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Debug screen listing the app's own files (databases, logs ...), starting at its data folder.
 * A tap on a folder opens it; back goes up until the start folder, then closes.
 */
public class FileBrowserActivity extends Activity {
    /**
     * Start folder; back never climbs above it.
     */
    private File mRoot;
    private File mCurrent;
    private ListView mListView;
    /**
     * Rows in display order; a tapped position indexes this list, so it must be refilled together
     * with the adapter.
     */
    private final List<File> mFiles = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mListView = new ListView(this);
        setContentView(mListView);
        // The parent of the files folder is the app's data folder.
        mRoot = getFilesDir().getParentFile();
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            File file = mFiles.get(position);
            // Taps on plain files do nothing.
            if (file.isDirectory()) {
                show(file);
            }
        });
        show(mRoot);
    }

    private void show(File dir) {
        mCurrent = dir;
        setTitle(dir.getAbsolutePath());
        mFiles.clear();
        // listFiles gives null for a folder that can't be read, and the list then stays empty.
        File[] files = dir.listFiles();
        if (files != null) {
            // File ordering is by path name.
            Arrays.sort(files);
            mFiles.addAll(Arrays.asList(files));
        }
        List<String> rows = new ArrayList<>();
        for (File file : mFiles) {
            // Folders get a trailing slash and files their size, e.g. "logs/" or "app.db  (4096
            // B)".
            rows.add(file.isDirectory() ? file.getName() + "/" : file.getName() + "  (" + file.length() + " B)");
        }
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    public void onBackPressed() {
        // Goes up one level unless the root or the top of the file system is already shown.
        if (mCurrent != null && !mCurrent.equals(mRoot) && mCurrent.getParentFile() != null) {
            show(mCurrent.getParentFile());
        } else {
            super.onBackPressed();
        }
    }
}
