/*
 * Turns the results of activities started for a request code into posts on GlobalEventBus, each
 * carrying a GlobalBean event number and a Value that mostly pairs status 0 with a payload or -1
 * with failure markers. onActivityResult is the single entry point: a canceled result posts
 * failure events for a few request codes, and any other result goes through a switch that decodes
 * that code's Intent extras. Image results flow through handleAlbumMultiSelected,
 * handlePictureCrop and handleSelectSinglePictureCamera into compressFile and asyncSendImgData,
 * which encode files as Base64 JSON and post event 103. Video results go through returnVideoData
 * on a background task and are posted back on the main thread.
 */
package com.syvero.toongine.nativeapi.router.resultmanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.syvero.adapter.R;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tmstore.bean.PluginMapLocationBean;
import com.syvero.tshare.store.logger.log.ToonLog;
import com.syvero.toon.common.utils.NativeUtil;
import com.syvero.toongine.common.utils.BitmapUtils;
import com.garlatro.card.bean.ImageUrlBean;
import com.garlatro.card.bean.ImageUrlListBean;
import com.syvero.toongine.nativeapi.common.contract.ContactUtil;
import com.syvero.toongine.nativeapi.router.bean.CreateGroupOutput;
import com.syvero.toongine.nativeapi.router.business.MapModuleRouter;
import com.syvero.toongine.nativeapi.router.business.MessageModuleRouter;
import com.syvero.toongine.utils.DateHelper;
import com.syvero.toongine.utils.FileHelper;
import com.syvero.toongine.utils.ToastUtils;
import com.syvero.toongine.utils.event.GlobalEventBus;
import com.syvero.toongine.utils.event.bean.GlobalBean;
import com.syvero.toongine.utils.event.bean.Value;
import com.syvero.toongine.utils.log.LogUtils;
import com.syvero.toongine.utils.luban.LuBan;
import com.syvero.tutils.TAppManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so a host activity forwards its own onActivityResult arguments straight
 * into this class.
 */
public class ToonResultManager {

    /**
     * Subdirectory name given to LuBan.compressByPath for single-file compression output; the
     * multi-file branch through NativeUtil does not use it.
     */
    private static final String mCacheDir = "MwapLuBanCache";

    static final String TAG = ToonResultManager.class.getSimpleName();

    /**
     * 处理页面返回结果，并通过全局事件总线通知
     *
     * @param activity    发起请求的activity
     * @param requestCode 请求码
     * @param resultCode  返回码  0为取消返回
     * @param data        返回数据
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {

        // Cancellation returns before the switch, so no success handler runs; only request code
        // 2000, the location chooser and the image codes 2005, 2006, 2007 and 10005 get a failure
        // event, and any other canceled code ends silently.
        if (resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == 2000) {
                GlobalEventBus.post(new GlobalBean(102, new Value(-1, "msg-failure", "data-failure")));
            }
            if (requestCode == MapModuleRouter.REQUEST_CODE_CHOOSE_LOCATION) {
                // Unlike the other cancel events this one uses status 0 with the failure data
                // marker, so listeners on event 105 must look at the data field rather than the
                // status code.
                GlobalEventBus.post(new GlobalBean(105, new Value(0, "msg-success", "data-failure")));
            }
            // All four image request codes report on event 103, the same event the success path
            // uses, so a listener gets one event number whether images arrived or the picker was
            // canceled.
            if (requestCode == 2006 ||
                    requestCode == 2005 ||
                    requestCode == 2007
                    || requestCode == 10005) {
                GlobalEventBus.post(new GlobalBean(103, new Value(-1, "msg-failure", "data-failure")));
            }
            return;
        }

        switch (requestCode) {
            case 1001:
                /* 扫码结果 ****/
                String scanResult = data.getStringExtra("TOONGINE_SCANCODE_RESULT");
                GlobalEventBus.post(new GlobalBean(102, new Value(0, "msg-success", scanResult)));
                break;
            case 2000:
                //获取原生二维码
                if (data == null || data.getExtras() == null) {
                    return;
                }
                // The extra is read as an Object and passed through String.valueOf, so a
                // non-String value is still posted as its text; this code shares event 102 with
                // request code 1001.
                if (data.getExtras().get("scanResult") != null) {
                    scanResult = String.valueOf(data.getExtras().get("scanResult"));
                    GlobalEventBus.post(new GlobalBean(102, new Value(0, "msg-success", scanResult)));
                }
                break;
            // Both album codes share one handler, which falls back to reading a camera result when
            // the intent carries no PHOTOS list.
            case 2005:
            case 2007:
                handleAlbumMultiSelected(data);
                break;
            case 2006:
                handlePictureCrop(activity, data);
                break;
            case 10005:
                //拍照返回数据
                handleSelectSinglePictureCamera(data);
                break;
            case 10019:
                // The whole Intent is posted as the payload, leaving all field extraction to the
                // listener on event 100.
                GlobalEventBus.post(new GlobalBean(100,
                        new Value(0, "msg-success", data)));
                break;
            case MapModuleRouter.REQUEST_CODE_CHOOSE_LOCATION:
                /* 地图 ****/
                if (data.getExtras().get("mapLocationBean") != null) {
                    PluginMapLocationBean mapLocationBean = (PluginMapLocationBean) data.getExtras().get("mapLocationBean");
                    JSONObject object = new JSONObject();
                    if (mapLocationBean != null) {
                        try {
                            object.put("latitude", mapLocationBean.getLatitude());
                            object.put("longitude", mapLocationBean.getLongitude());
                            object.put("city", mapLocationBean.getCity());
                            object.put("address", mapLocationBean.getLocation());
                            object.put("name", mapLocationBean.getContent());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    GlobalEventBus.post(new GlobalBean(105, new Value(0, "msg-success", object)));
                }
                break;
            case 10024:
                /*单主页创建群聊******/
                if (data == null || data.getStringExtra("feedId") == null)
                    return;

                // The feedId extra is used only as a presence check; the posted values come from
                // the CreateGroupOutput serialized under create_group_result_for_h5.
                CreateGroupOutput cig = (CreateGroupOutput) data.getExtras().getSerializable("create_group_result_for_h5");
                if (cig == null) {
                    return;
                }
                JSONObject object = new JSONObject();
                try {
                    object.put("feedId", cig.getFeedId());
                    object.put("statusCode", cig.getStatusCode());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GlobalEventBus.post(new GlobalBean(800, new Value(0, "msg-success", object)));
                break;
            case 10026:
                // Same extraction as request code 10024, but only the status code is posted, under
                // the key result, to event 801.
                if (data == null || data.getStringExtra("feedId") == null)
                    return;

                cig = (CreateGroupOutput) data.getExtras().getSerializable("create_group_result_for_h5");
                if (cig == null) {
                    return;
                }
                object = new JSONObject();
                try {
                    object.put("result", cig.getStatusCode());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GlobalEventBus.post(new GlobalBean(801, new Value(0, "msg-success", object)));
                break;
            case 10028:
                /*创建群聊******/
                if (data == null) {
                    return;
                }
                String groupId = data.getExtras().getString("talker");
                String feedId = data.getExtras().getString("myFeedId");
                // Both ids are needed because after posting event 106 the chat screen is opened
                // with them; if either is empty, it is logged and neither step runs.
                if (TextUtils.isEmpty(groupId) || TextUtils.isEmpty(feedId)) {
                    LogUtils.e(TAG, "groupId:%s feedId:%s", groupId, feedId);
                    return;
                }
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("result", groupId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                GlobalEventBus.post(new GlobalBean(106, new Value(0, "msg-success", jsonObject)));
                // The chat opens after the post, so listeners are notified before the new activity
                // starts.
                new MessageModuleRouter().openChatActivity(activity, groupId, feedId, 53);
                break;
            case 10031:
                if (data == null) return;
                String result = data.getExtras().getString("result");
                if (TextUtils.isEmpty(result)) {
                    LogUtils.e(TAG, "result  is null");
                    return;
                }
                object = new JSONObject();
                try {
                    object.put("result", result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                GlobalEventBus.post(new GlobalBean(500, new Value(0, "msg-success", result)));
                break;
            case 10032:
                /*获取通讯录****/
                if (data == null) return;
                Uri uri = data.getData();
                ContactUtil contact = new ContactUtil(activity);
                //查询联系人资料
                Cursor cursors = TAppManager.getContext().getContentResolver().query(uri, null, null, null, null);
                String contactId = null;
                if (cursors == null) return;
                if (!cursors.moveToFirst()) {
                    cursors.close();
                    return;
                }
                contactId = cursors.getString(cursors.getColumnIndex(ContactsContract.Contacts._ID));
                String selectObject = null;
                // A JSONException from ContactUtil posts a -1 failure on event 1300 and returns;
                // the finally block closes the cursor on both the failure and the success path.
                try {
                    selectObject = contact.getContactInfo(contactId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    GlobalEventBus.post(new GlobalBean(1300, new Value(-1, "msg-failure", "data-failure")));
                    return;
                } finally {
                    if (cursors != null) {
                        cursors.close();
                    }
                }
                //返回获取数据
                GlobalEventBus.post(new GlobalBean(1300, new Value(0, "msg-success", selectObject)));
                if (cursors != null) {
                    cursors.close();
                }
                break;
            case 25003:
                // A missing result here finishes the host activity instead of posting anything,
                // unlike the other cases, which just return.
                if (data == null || data.getExtras() == null) {
                    activity.finish();
                    return;
                }
                GlobalEventBus.post(new GlobalBean(20000,
                        new Value(0, "msg-success", data.getStringExtra("result"))));
                break;
            case 10040:
                //录制视频返回
                if (data == null) return;
                returnVideoData(data.getData(), activity);
                break;
            case 25000:
                if (data == null || data.getExtras() == null) {
                    return;
                }
                // Posts the muwallet_pay_result extra as a string to event 20001; a result without
                // extras posts nothing.
                GlobalEventBus.post(new GlobalBean(20001,
                        new Value(0, "msg-success", data.getStringExtra("muwallet_pay_result"))));
                break;
            case 26000:
                //选择文件
                String filepath = data.getStringExtra("CHOOSE_FILE_RESULT");
                // The chosen file path is posted as it is to event 30000, with no check that the
                // file exists.
                GlobalEventBus.post(new GlobalBean(30000, new Value(0, "msg-success", filepath)));
                break;

        }
    }

    /**
     * Reads a recorded video on a TaskDispatcher worker thread and builds a JSON string with a
     * Base64 JPEG frame, the formatted duration and the absolute path. It posts that string to
     * event 901 back on the main thread, and any exception shows the file-damaged toast instead.
     * The JSON is turned into a String before crossing threads, so the main-thread lambda captures
     * only an immutable value.
     */
    private static void returnVideoData(final Uri uri, final Activity activity) {

        TaskDispatcher.exec(new Runnable() {
            @Override
            public void run() {
                if (uri == null) {
                    LogUtils.e(TAG, "uri is null");
                    return;
                }

                // A Uri that cannot be resolved to a file path ends the task with neither an event
                // nor a toast.
                String videoPath = FileHelper.getFileAbsolutePath(activity, uri);
                if (TextUtils.isEmpty(videoPath)) {
                    return;
                }

                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                String base64;
                try {
                    mmr.setDataSource(videoPath);
                    // getFrameAtTime with no argument lets the retriever pick a representative
                    // frame, which is encoded as JPEG at quality 50.
                    base64 = FileHelper.bitmapToBase64(mmr.getFrameAtTime(), Bitmap.CompressFormat.JPEG, 50);
                    String duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                    JSONObject object = new JSONObject();
                    object.put("base64", base64);
                    // The duration metadata arrives as a string of milliseconds; a missing value
                    // makes parseInt throw, which lands in the catch and shows the toast rather
                    // than posting.
                    object.put("videoDuration", DateHelper.showTime(Integer.parseInt(duration)));
                    object.put("videoPath", videoPath);

                    final String json = object.toString();
                    TaskDispatcher.postMain(() -> GlobalEventBus.post(new GlobalBean(901, new Value(0, "msg-success", json))));
                } catch (Exception e) {
                    TaskDispatcher.postMain(() -> ToastUtils.makeText(activity, activity.getString(R.string.toongine_file_damaged), Toast.LENGTH_LONG).show());
                } finally {
                    // release is wrapped because the platform declares it as throwing IOException;
                    // a failed release is only logged and does not affect the event already
                    // posted.
                    try {
                        mmr.release();
                    } catch (java.io.IOException e) {
                        LogUtils.e(TAG, "release", e);
                    }
                }
            }
        });
    }

    /**
     * @Description: 裁切图片
     */
    private static void handlePictureCrop(Context context, Intent intent) {
        // Resolves the cropped image Uri to a filesystem path through the MediaStore DATA column,
        // then sends that path as both the encoded and the original path, so a crop result skips
        // compression.
        if (intent == null) {
            return;
        }

        Uri uri = intent.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        if (uri == null) {
            return;
        }
        Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
        if (cursor == null) {
            return;
        }
        String photoPath = null;
        if (cursor.moveToFirst()) {
            photoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
        }
        // The cursor is closed before the background work starts, so only the path string reaches
        // asyncSendImgData; an empty cursor leaves photoPath null and it is still passed on.
        cursor.close();
        try {
            asyncSendImgData(photoPath, photoPath);
        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
    }


    //相册处理返回的数据
    private static void handleAlbumMultiSelected(Intent data) {
        // A PHOTOS list goes to batch compression; without one the intent is tried as a camera
        // result, and a -1 failure is posted on event 103 only when that also fails.
        if (data != null) {
            ArrayList<String> paths = data.getStringArrayListExtra("PHOTOS");
            List<String> imageFile = new ArrayList<>();
            if (paths == null) {
                boolean isResultCameras = handleSelectSinglePictureCamera(data);
                if (!isResultCameras) {
                    GlobalEventBus.post(new GlobalBean(103, new Value(-1, "msg-failure", "data-failure")));
                }
                return;
            }
            // An empty PHOTOS list reaches compressFile as an empty list with a null path, so
            // neither branch runs and no event is posted.
            for (String path : paths) {
                imageFile.add(path);
            }

            compressFile(imageFile, null);

        } else {
            try {
                GlobalEventBus.post(new GlobalBean(103, new Value(-1, "msg-failure", "data-failure")));
            } catch (Exception e) {
                LogUtils.e(TAG, e.getLocalizedMessage());
            }
        }
    }

    /**
     * Encodes one image off the main thread and posts it as a one-element JSONArray on event 103,
     * the same array shape the multi-select path posts. The file to encode and its original path
     * are both passed to BitmapUtils.getBase64FromPath.
     */
    private static void asyncSendImgData(final String path, final String originalPath) {
        TaskDispatcher.exec(new Runnable() {
            @Override
            public void run() {
                JSONObject itemReturnObj = BitmapUtils.getBase64FromPath(path, originalPath);
                JSONArray arr = new JSONArray();
                arr.put(itemReturnObj);
                GlobalEventBus.post(new GlobalBean(103, new Value(0, "msg-success", arr)));
            }
        });
    }

    /**
     * 相机返回的数据
     */
    private static boolean handleSelectSinglePictureCamera(Intent data) {
        // Returns false when there are no extras or no usable path, so handleAlbumMultiSelected
        // can decide to report failure; on success it only starts compression and returns true
        // before any event is posted. When called for request code 10005 the result is ignored, so
        // a failed camera return posts nothing there.
        ImageUrlListBean imageUrlListBean;
        if (data == null || data.getExtras() == null) {
            LogUtils.e(ToonResultManager.class.getName(), "相机没有返回！");
            return false;
        }

        imageUrlListBean = (ImageUrlListBean) data.getExtras().get("imageUrlListBean");
        String photoPath = null;
        if (imageUrlListBean != null && imageUrlListBean.getImageUrlBeans() != null) {
            List<ImageUrlBean> imageUrlBeans = imageUrlListBean.getImageUrlBeans();
            // Only the first bean's location URL is taken, even when the list holds several
            // images.
            photoPath = imageUrlBeans.get(0).getLocationUrl();
        }

        if (TextUtils.isEmpty(photoPath)) {
            LogUtils.e(TAG, "相机返回图片路径为空！");
            return false;
        }
        compressFile(null, photoPath);
        return true;
    }


    /**
     * 压缩图片，多张按路径列表压缩，单张按文件路径压缩
     */
    private static void compressFile(List<String> pathList, final String filePath) {
        // Both branches could run in one call, but each caller passes exactly one of the list and
        // the path. For a list, NativeUtil compresses every path and the callback posts one array
        // on event 103. Entries whose Base64 conversion returns null are dropped, so three inputs
        // with one unreadable file post a two-element array.
        if (pathList != null && pathList.size() > 0) {
            NativeUtil.compressPaths(pathList, new NativeUtil.onCompressListListener() {
                @Override
                public void compressed(List<NativeUtil.CompressEntity> compressEntities) {

                    JSONArray mArray = null;
                    mArray = new JSONArray();
                    for (NativeUtil.CompressEntity entity : compressEntities) {
                        JSONObject itemReturnObj;
                        itemReturnObj = BitmapUtils.getBase64FromPath(entity.getCompressedPath(), entity.originalPath);
                        if (itemReturnObj != null) {
                            mArray.put(itemReturnObj);
                        }
                    }
                    GlobalEventBus.post(new GlobalBean(103, new Value(0, "msg-success", mArray)));
                }
            });
        }

        if (!TextUtils.isEmpty(filePath)) {
            // The single path is compressed by LuBan at gear 4 into the mCacheDir cache, and on
            // success the compressed file and the original path go to asyncSendImgData, which
            // posts event 103 from a worker thread.
            LuBan.compressByPath(filePath, mCacheDir).putGear(4).compressSingle(new LuBan.OnCompressListener() {
                @Override
                public void onStart() {
                    ToonLog.log_i(TAG, "single start compress file");
                }

                @Override
                public void onSuccess(File file) {
                    asyncSendImgData(file.getAbsolutePath(), filePath);
                }

                @Override
                public void onError(Throwable e) {
                    // A failed compression is logged and reported as a failure on event 103.
                    ToonLog.log_i(TAG, "single compress file error:" + e.getLocalizedMessage());
                    GlobalEventBus.post(new GlobalBean(103, new Value(-1, "msg-failure", "data-failure")));
                }
            });
        }
    }
}
