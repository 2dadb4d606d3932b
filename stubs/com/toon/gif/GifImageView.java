// Stand-in for the gif view library com.toon.gif, which no registry serves: a plain ImageView that shows the
// first frame of the gif file (no animation).
package com.toon.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows the picture at path; false when it can't be decoded. */
    public boolean setGifFromPath(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return false;
        }
        setImageBitmap(bitmap);
        return true;
    }
}
