/*
 * Lets the user fill in a new contact's fields and an optional avatar, then saves it through the
 * action framework. A field edit enables Save only while the email box holds text. Save reads
 * every field into a CdtpVCardInfo and dispatches a CreateContactAction. Results come back through
 * the @ActionResolve and @ActionReject methods, which works only between the bind in
 * initDataFromFront and the unBind in onDestroyView. The avatar flows from a choice dialog to an
 * activity result, then optionally to a crop, then to compression and upload. The uploaded URL is
 * kept in mAvatarUrl and read again on save.
 */
package com.garlatro.contact.createcontact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.utils.UUIDUtils;
import com.garlatro.card.base.configs.CardCommonFilePathConfig;
import com.garlatro.card.base.utils.SysUtils;
import com.garlatro.card.bean.GetPhotoWay;
import com.garlatro.card.bean.ImageUrlBean;
import com.garlatro.card.bean.ImageUrlListBean;
import com.garlatro.card.export.router.PhotoMouduleRouter;
import com.garlatro.contact.base.utils.VCardConvertUtils;
import com.garlatro.contact.export.router.ImageModuleRouter;
import com.garlatro.contact.export.router.MessageModuleRouter;
import com.garlatro.contact.export.router.TViewModuleRouter;
import com.garlatro.contact.interfaces.DateCheckListener;
import com.garlatro.contact.interfaces.IWheelDataChangeCallback;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.imageloader.ToonImageLoader;
import com.syvero.toon.view.ShapeImageView;
import com.syvero.toon.view.bean.TDialogBean;
import com.syvero.toon.view.bean.TOperateDialogBean;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.garlatro.chat.utils.CameraUtils;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.annotations.ActionReject;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建联系人
 */

public class CreateContactFragment extends BaseTitleFragment implements Promise {
    /**
     * Passed as both width and height to the capture and the crop, so avatars come out square, 600
     * by 600.
     */
    private final static int AVATAR_SIZE = 600;

    private RelativeLayout layoutAvatar;
    private ShapeImageView sivAvatar;
    private EditText etName;//姓名
    private EditText etEmail;//Email
    private EditText etPhone;//电话
    private EditText etTitle;//职位
    private EditText etOrg;//工作单位
    private EditText etAddress;//地址
    private RelativeLayout layoutBirthday;//生日选择
    private TextView tvBirthday;
    private EditText etDesc;//备注
    private NavigationBuilder mNavBuilder;
    /**
     * Holds the URL returned by a successful upload. It stays null until one succeeds and is
     * passed as the photo on save.
     */
    private String mAvatarUrl;

    /**
     * Holds the crop target path from the request-1 result until the request-3 result arrives.
     * Being static, it is shared by every instance of this fragment.
     */
    private static String iconPath;
    /**
     * Sets caching options here; the placeholder images are added in onCreateContentView once the
     * language is known.
     */
    private ToonDisplayImageConfig.Builder builder = new ToonDisplayImageConfig.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true);

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // A null builder from the base class is replaced with a fresh one so the calls below
        // always have a target.
        mNavBuilder = builder == null ? new NavigationBuilder() : builder;
        mNavBuilder.setBack(getString(R.string.cancel));
        mNavBuilder.setTitle(getString(R.string.contact_create_contact));
        mNavBuilder.setRight(getString(R.string.save));
        // Save starts disabled; the email watcher in onCreateContentView is the only code that
        // turns it on.
        mNavBuilder.setRightEnable(false);
        mNavBuilder.setType(3);
        mNavBuilder.setNavigationBarListener(new INavigationBarRightListener() {
            @Override
            public void onRightClick() {
                SysUtils.dismissKeyBoard(getContext());
                // Rechecks the flag the email watcher maintains, so a tap while the email box is
                // empty does nothing.
                if (!mNavBuilder.isRightEnable()) {
                    return;
                }
                // The loading dialog shown here is closed by createContactSuccess or
                // createContactFail.
                showLoadingDialog(true);
                String temail = etEmail.getText().toString();
                // Fields go in as raw text with no local checks. The birthday comes from the
                // picker-filled TextView, and the photo is null unless an upload succeeded.
                CdtpVCardInfo cardInfo = VCardConvertUtils.convertVCardInfo(etName.getText()
                        .toString(), mAvatarUrl, temail, etPhone.getText().toString(),
                        etTitle.getText().toString(), etOrg.getText().toString(),
                        etAddress.getText().toString(), tvBirthday.getText().toString(),
                        etDesc.getText().toString());
                // Validation and creation happen in CreateContactViewState; its outcome returns
                // through the annotated methods below.
                ActionDispatcher.getInstance().dispatch(CreateContactAction.createContact(getActivity(),temail,cardInfo));
            }

            @Override
            public void onBackClick() {
                // The fragment may already be detached, in which case getActivity() returns null.
                if (getActivity()!=null)
                    getActivity().onBackPressed();
            }

            @Override
            public void onTitleClick(String title) {

            }
        });
        return mNavBuilder;
    }

    @Override
    public View onCreateContentView() {
        View root = View.inflate(getActivity(), R.layout.fragment_create_contact, null);
        layoutAvatar = (RelativeLayout) root.findViewById(R.id.layout_avatar);
        sivAvatar = (ShapeImageView) root.findViewById(R.id.siv_avatar);
        etName = (EditText) root.findViewById(R.id.et_name);
        etEmail = (EditText) root.findViewById(R.id.et_email);
        etPhone = (EditText) root.findViewById(R.id.et_phone);
        etTitle = (EditText) root.findViewById(R.id.et_title);
        etOrg = (EditText) root.findViewById(R.id.et_org);
        etAddress = (EditText) root.findViewById(R.id.et_address);
        layoutBirthday = (RelativeLayout) root.findViewById(R.id.layout_birthday);
        tvBirthday = (TextView) root.findViewById(R.id.tv_birthday);
        etDesc = (EditText) root.findViewById(R.id.et_desc);

        // Only the language code "zh" gets the first drawable; every other language gets the
        // second one.
        int resId = TextUtils.equals(MultilingualUtil.currentLanguage(), "zh") ? R.drawable.create_contact_default_avatar : R.drawable.create_contact_default_avatar_en;
        // The same drawable serves as the empty, loading and failure image, so the avatar never
        // shows blank.
        builder = builder.showImageForEmptyUri(resId).showImageOnLoading(resId).showImageOnFail(resId);
        sivAvatar.changeShapeType(1);
        // An empty URI makes the loader show the empty-URI placeholder set just above.
        ToonImageLoader.getInstance().displayImage("", sivAvatar, builder.build());
        //Email框监听
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both the builder flag and the bar are updated: the flag is what onRightClick
                // checks, and the bar is what the user sees. No address format check happens here.
                if (s.length() > 0) {
                    mNavBuilder.setRightEnable(true);
                    mNavigationBar.enableRight();
                } else {
                    mNavBuilder.setRightEnable(false);
                    mNavigationBar.disableRight();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //上传图片
        layoutAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageSettingDialog();
            }
        });
        //选择生日
        layoutBirthday.setOnClickListener(new View.OnClickListener() {
            // Keeps the last posted picker task so a new tap can cancel it.
            private Runnable mRunnable;

            @Override
            public void onClick(View v) {
                SysUtils.dismissKeyBoard(getContext());
                // Cancels a picker still waiting from an earlier tap within the delay, so rapid
                // taps open only one picker.
                mContentView.removeCallbacks(mRunnable);
                // The picker is posted to open 200 ms after the keyboard dismissal is requested.
                mContentView.postDelayed(mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        DateCheckListener dateCheckListener = new DateCheckListener(getActivity());
                        dateCheckListener.handleCheck(mContentView, tvBirthday, tvBirthday.getText().toString(), new IWheelDataChangeCallback() {
                            @Override
                            public void wheelDataChangeCallback(String data) {
                                tvBirthday.setText(data);
                            }
                        }, TextUtils.isEmpty(tvBirthday.getText().toString()) ? null : tvBirthday.getText().toString().split(","));
                    }
                }, 200);
            }
        });
        // Keeps the bar consistent with the builder flag, which starts false.
        mNavigationBar.disableRight();
        return root;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        // Registers this fragment for results of CreateContactAction handled by
        // CreateContactViewState. It must stay paired with the unBind in onDestroyView.
        ActionDispatcher.getInstance().bind(CreateContactAction.class, CreateContactViewState.class, this);
    }

    @ActionResolve(CreateContactAction.CREATE_CONTACT)
    public void createContactSuccess(LightBundle bundle){
        dismissLoadingDialog();
        ToastUtil.showTextViewPrompt(getString(R.string.contact_add_success));
        Intent intent = new Intent();
        Bundle b = new Bundle();
        b.putSerializable("new_contact",(Serializable) bundle.getValue("S_NEW_CONTACT"));
        intent.putExtra("new_contact",b);
        getActivity().setIntent(intent);
        getActivity().onBackPressed();
    }

    @ActionReject(CreateContactAction.CREATE_CONTACT)
    public void createContactFail(int errorCode,String message){
        if (errorCode == -1){
            dismissLoadingDialog();
            ToastUtil.showTextViewPrompt(message);
            etEmail.requestFocus();
        }else {
            dismissLoadingDialog();
            ToastUtil.showTextViewPrompt(getString(R.string.contact_add_fail));
        }
    }

    /**
     * 获取设置图片的数据集
     */
    private TOperateDialogBean getImageSettingData() {
        // setNotCancel(false) leaves the dialog cancelable.
        TOperateDialogBean tdialogBean = new TOperateDialogBean();
        tdialogBean.setNotCancel(false);
        List<TDialogBean> mList = new ArrayList<>();
        int color = ThemeConfigUtil.getColor("mainColor");
        TDialogBean aBean = new TDialogBean();
        aBean.setColor(color);
        aBean.setName(getString(R.string.contact_shoot_photo));
        TDialogBean bBean = new TDialogBean();
        bBean.setColor(color);
        bBean.setName(getString(R.string.contact_choose_from_album));
        // Order matters: index 0 is the shoot option and index 1 the album option, matching the
        // positions checked in openImageSettingDialog.
        mList.add(aBean);
        mList.add(bBean);
        tdialogBean.setListStr(mList);
        return tdialogBean;
    }

    /**
     * 打开设置图片dialog
     */
    public void openImageSettingDialog() {
        TOperateDialogBean operateDialogBean = getImageSettingData();
        new TViewModuleRouter().operateDialogs(getContext(), operateDialogBean).call(new Resolve<Integer>() {
            @Override
            public void call(Integer position) {
                // Positions follow the list order built in getImageSettingData; any other position
                // is ignored.
                if (position == 0) {
                    //拍照
                    GetPhotoWay.getInstance().takePhoto(getActivity(), true, AVATAR_SIZE, AVATAR_SIZE, 1, 2);
                } else if (position == 1) {
                    //相册
                    new PhotoMouduleRouter().openGalleryActivity(getActivity(), null, true, 1, 1);
                }
            }
        }, new Reject() {
            // A rejection from the dialog is ignored, leaving the avatar unchanged.
            @Override
            public void call(Exception e) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 1 delivers a "PHOTOS" path list that is cropped, and the crop returns as request
        // 3. Request 2 delivers an ImageUrlListBean that is uploaded directly.
        switch (requestCode) {
            case 1:
                if (data != null && data.getSerializableExtra("PHOTOS") != null) {
                    ArrayList<String> photos = (ArrayList<String>) data.getSerializableExtra("PHOTOS");
                    if (photos == null) {
                        return;
                    }
                    // Only the first path is used; an empty first path stops here without
                    // cropping.
                    String photoPath = photos.get(0);
                    if (TextUtils.isEmpty(photoPath)) {
                        return;
                    }
                    // Creates the compressed-image cache directory if it is missing, so the crop
                    // has a folder to write into.
                    iconPath = CardCommonFilePathConfig.DIR_APP_CACHE_IMAGE_COMPRESS;
                    File file = new File(iconPath);
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    // Gives each crop a unique name. For example, a currentTimeMillis of 12345
                    // yields "<dir>/12345icon.jpg".
                    iconPath = iconPath + "/" + System.currentTimeMillis() + "icon" + ".jpg";
                    // The cropped image is written to iconPath and reported back as request code
                    // 3.
                    CameraUtils.getIntance().startPhotoZoom(new File(photoPath), Uri.fromFile(new File(iconPath)),
                            CardCommonFilePathConfig.DIR_APP_CACHE_IMAGE_BIG, AVATAR_SIZE, AVATAR_SIZE, getActivity(), 3);//头像裁剪

                }
                break;
            case 2:
                //获取选择的图片路径
                if (data != null && data.getExtras() != null) {
                    ImageUrlListBean imageUrlListBean = (ImageUrlListBean) data.getExtras().get("imageUrlListBean");
                    if (imageUrlListBean != null && imageUrlListBean.getImageUrlBeans() != null) {
                        //压缩图片并上传网络
                        String path = ((ImageUrlBean) imageUrlListBean.getImageUrlBeans().get(0)).getLocationUrl();
                        compressAndUploadLocalImg(path);
                    }
                }
                break;
            case 3:
                // A cancelled crop leaves iconPath unused and uploads nothing.
                if (resultCode == Activity.RESULT_OK) {
                    if (!TextUtils.isEmpty(iconPath)) {
                        //压缩图片并上传网络
                        compressAndUploadLocalImg(iconPath);
                    }
                }
                break;

        }
    }

    /**
     * 获取到新头像
     * 压缩图片并上传网络
     */
    private void compressAndUploadLocalImg(String path) {
        //压缩图片并上传
        new ImageModuleRouter().compressBitmap(path).call(new Resolve<Object>() {
            @Override
            public void call(Object t) {
                // Only a non-empty String result moves on. A null or non-String result is dropped
                // silently, and an empty string shows the upload error.
                if (t != null && t instanceof String) {
                    String data = (String) t;
                    if (!TextUtils.isEmpty(data)) {
                        // Switches to the UI thread because the upload shows a dialog and reads
                        // the email EditText.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadAvatarToCloud(data);
                            }
                        });
                    } else {
                        showImageUploadError();
                    }
                }
            }
        }, new Reject() {
            @Override
            public void call(Exception reason) {
                showImageUploadError();
            }
        });
    }

    /**
     * 上传图片到网络
     */
    private void uploadAvatarToCloud(String path) {
        // The loading dialog is closed on every outcome of the upload below.
        showLoadingDialog(true);
        String temail = etEmail.getText().toString();
        // With no email typed yet, a device-unique ID is used as the uploader identity instead.
        if (TextUtils.isEmpty(temail)) {
            temail = UUIDUtils.getUniqueID(getContext());
        }
        new MessageModuleRouter().uploadFile(temail, path).call(new Resolve<String>() {
            @Override
            public void call(String tUrl) {
                if (!TextUtils.isEmpty(tUrl)) {
                    dismissLoadingDialog();
                    //显示头像
                    new ImageModuleRouter().displayImage(sivAvatar, tUrl);
                    // Set only on success, so a failed upload keeps the previously uploaded URL,
                    // or null.
                    mAvatarUrl = tUrl;
                } else {
                    showImageUploadError();
                    dismissLoadingDialog();
                }
            }
        }, new Reject() {
            @Override
            public void call(Exception reason) {
                showImageUploadError();
                dismissLoadingDialog();
            }
        });
    }

    /**
     * 上传图片错误提示
     */
    public void showImageUploadError() {
        // Posts to the UI thread because it is called from router callbacks as well as UI code.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showTextViewPrompt(getString(R.string.upload_image_network_connect_error));
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the dispatcher would keep delivering results to a fragment whose views are
        // gone.
        ActionDispatcher.getInstance().unBind(CreateContactAction.class,this);
    }

    /**
     * Results arrive through the annotated methods above, so this generic callback does nothing.
     */
    @Override
    public void reject(String action, int reason, String msg) {
        // No Op.
    }

    /**
     * Results arrive through the annotated methods above, so this generic callback does nothing.
     */
    @Override
    public void resolve(String action, LightBundle result) {
        // No Op.
    }

    private boolean checkValidInput() {
        return true;
    }

}
