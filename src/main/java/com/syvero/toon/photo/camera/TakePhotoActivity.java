/*
 * Starts the camera app on first creation, writing to a file in the camera cache folder, and on
 * its result either starts a crop of that picture into a second file or answers the caller. mPath
 * is the one piece of state: it is set before each outside request, saved in onSaveInstanceState
 * and restored in onCreate, so a recreated activity still knows which file to report. A non-OK
 * result from either step ends with RESULT_CANCELED.
 */
package com.syvero.toon.photo.camera;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.garlatro.base.config.CommonConfig;
import com.garlatro.card.bean.ImageUrlBean;
import com.garlatro.card.bean.ImageUrlListBean;
import com.garlatro.chat.utils.CameraUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Takes one photo with the camera app, crops it square to width x height when asked, and answers
 * with its path in an ImageUrlListBean under "imageUrlListBean".
 */
public class TakePhotoActivity extends Activity {

    public static final String EXTRA_CROP = "isCrop";
    public static final String EXTRA_WIDTH = "width";
    public static final String EXTRA_HEIGHT = "height";
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CROP = 2;
    private static final String KEY_PATH = "take_photo_path";

    private String mPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity is already waiting on the camera or crop result, so starting the
        // camera again here would send a second request.
        if (savedInstanceState != null) {
            mPath = savedInstanceState.getString(KEY_PATH);
            return;
        }
        String dir = CommonConfig.Tmail_File_Path.DIR_APP_CACHE_CAMERA;
        mPath = dir + "/" + CameraUtils.getIntance().getCameraName() + ".jpg";
        CameraUtils.getIntance().takePhoto(dir, mPath, this, REQUEST_CAMERA);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_PATH, mPath);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Covers backing out of the crop step as well as out of the camera.
        if (resultCode != RESULT_OK) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        if (requestCode == REQUEST_CAMERA && getIntent().getBooleanExtra(EXTRA_CROP, false)) {
            String dir = CommonConfig.Tmail_File_Path.DIR_APP_CACHE_CAMERA;
            File picture = new File(mPath);
            // mPath now names the crop output, so the later REQUEST_CROP result falls through to
            // the answer below with the cropped file; width and height are 0 when the caller
            // passed none.
            mPath = dir + "/" + CameraUtils.getIntance().getCameraName() + "_crop.jpg";
            CameraUtils.getIntance().startPhotoZoom(picture, Uri.fromFile(new File(mPath)), dir,
                    getIntent().getIntExtra(EXTRA_WIDTH, 0), getIntent().getIntExtra(EXTRA_HEIGHT, 0), this, REQUEST_CROP);
            return;
        }
        // Reached after a plain camera shot or after the crop; the list holds exactly one item.
        ImageUrlBean imageUrlBean = new ImageUrlBean();
        imageUrlBean.setLocationUrl(mPath);
        List<ImageUrlBean> imageUrlBeans = new ArrayList<>();
        imageUrlBeans.add(imageUrlBean);
        ImageUrlListBean imageUrlListBean = new ImageUrlListBean();
        imageUrlListBean.setImageUrlBeans(imageUrlBeans);
        setResult(RESULT_OK, new Intent().putExtra("imageUrlListBean", imageUrlListBean));
        finish();
    }
}
