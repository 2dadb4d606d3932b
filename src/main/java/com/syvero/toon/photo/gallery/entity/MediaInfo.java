/*
 * One picked item, Parcelable so that GalleryActivity can return a list of them in its result
 * intent. The Parcel constructor reads the fields in exactly the order writeToParcel writes them,
 * so a new field must go in the same place in both. GalleryActivity.read fills each instance
 * through the setters.
 */
package com.syvero.toon.photo.gallery.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked picture or video: its file, type, size in bytes, pixel size, rotation in degrees and
 * title.
 */
public class MediaInfo implements Parcelable {

    private String path;
    private String mimeType;
    /**
     * Bytes, from the provider's size column or else the copied file's length.
     */
    private long size;
    /**
     * Pixels; 0 when video metadata lacks them.
     */
    private int width;
    private int height;
    /**
     * Set from video metadata only, so it stays 0 for pictures.
     */
    private int rotation;
    /**
     * The provider's display name, or the fallback name used for the copy.
     */
    private String title;

    public MediaInfo() {
    }

    protected MediaInfo(Parcel in) {
        path = in.readString();
        mimeType = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
        rotation = in.readInt();
        title = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rotation);
        dest.writeString(title);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    /**
     * Rebuilds single items and arrays when the parcelled list extra is read back.
     */
    public static final Creator<MediaInfo> CREATOR = new Creator<MediaInfo>() {
        @Override
        public MediaInfo createFromParcel(Parcel in) {
            return new MediaInfo(in);
        }

        @Override
        public MediaInfo[] newArray(int size) {
            return new MediaInfo[size];
        }
    };

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
