package com.garlatro.chat.common.chatRelate;

import com.garlatro.service.body.CommonBody;

import java.io.File;

/**
 * One entry of a folder in the file picker: the file, whether it is picked, the icon of its type
 * and, for a folder, how many entries it holds; and the file body its pick was posted as.
 */
public class FileItem {

    private final File mFile;
    private boolean mChecked;
    private int mIcon;
    private String mMimeType;
    private int mChildCount;
    private CommonBody.FileBody mFileBody;

    public FileItem(File file) {
        mFile = file;
    }

    public File getFile() {
        return mFile;
    }

    public String getName() {
        return mFile.getName();
    }

    public String getPath() {
        return mFile.getAbsolutePath();
    }

    public boolean isDirectory() {
        return mFile.isDirectory();
    }

    public long lastModified() {
        return mFile.lastModified();
    }

    public long getFileSize() {
        return mFile.length();
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    public int getIcon() {
        return mIcon;
    }

    public void setIcon(int icon) {
        mIcon = icon;
    }

    public void setMimeType(String mimeType) {
        mMimeType = mimeType;
    }

    public int getChildCount() {
        return mChildCount;
    }

    public void setChildCount(int childCount) {
        mChildCount = childCount;
    }

    public CommonBody.FileBody getFileBody() {
        return mFileBody;
    }

    public void setFileBody(CommonBody.FileBody fileBody) {
        mFileBody = fileBody;
    }
}
