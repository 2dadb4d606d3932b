/*
 * Parcelable pair holding a shared file's path and its format, passed between screens in a Bundle.
 * The parcel constructor reads the two strings in the order writeToParcel writes them, url then
 * format; changing one order without the other swaps the fields.
 */
package com.garlatro.email.share;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A file shared into the compose page (Bundle list "share_data"): its local path and MIME type.
 */
public class ShareBean implements Parcelable {

    private final String url;
    private final String format;

    public ShareBean(String url, String format) {
        this.url = url;
        this.format = format;
    }

    protected ShareBean(Parcel in) {
        url = in.readString();
        format = in.readString();
    }

    public String getUrl() {
        return url;
    }

    public String getFormat() {
        return format;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(format);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this to rebuild single instances and arrays from a parcel.
     */
    public static final Creator<ShareBean> CREATOR = new Creator<ShareBean>() {
        @Override
        public ShareBean createFromParcel(Parcel in) {
            return new ShareBean(in);
        }

        @Override
        public ShareBean[] newArray(int size) {
            return new ShareBean[size];
        }
    };
}
