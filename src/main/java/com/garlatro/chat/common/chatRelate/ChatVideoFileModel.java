package com.garlatro.chat.common.chatRelate;

import android.content.Context;
import android.provider.MediaStore;

import com.garlatro.service.body.CommonBody;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * Videos on the device for the file picker, found through the media store by mime type, with the
 * same list cache as ChatOtherFileModel.
 */
public class ChatVideoFileModel extends ChatOtherFileModel {

    /** Videos of one of the mime types, newest first; empty when none. */
    public Observable<List<CommonBody.FileBody>> getVideoFiles(Context context, final String... mimeTypes) {
        return Observable.just(context).map(new Func1<Context, List<CommonBody.FileBody>>() {
            @Override
            public List<CommonBody.FileBody> call(Context c) {
                StringBuilder selection = new StringBuilder();
                for (int i = 0; i < mimeTypes.length; i++) {
                    if (i != 0) {
                        selection.append(" or ");
                    }
                    selection.append(MediaStore.Video.Media.MIME_TYPE).append(" = ?");
                }
                return query(c, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection.toString(), mimeTypes);
            }
        });
    }
}
