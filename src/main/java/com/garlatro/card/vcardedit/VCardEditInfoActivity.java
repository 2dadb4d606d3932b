/*
 * Shows an editable form for a vCard and saves the result, either for the user's own card or for
 * another contact. initDataForActivity dispatches a load action. Its results return through
 * showConfigView, which builds one item view per configured field, and through resolve, which
 * keeps parsed cloud data, the UID and extra emails. Each edit goes through updateConfigValue or
 * the email callbacks, which fill the user and upload maps in mCardInfoBean and the addEmails map.
 * Save runs EditCard: it validates, may upload an own-card avatar first, then has EditCardData
 * build a VCF string and store it. The outcome is posted to the handler, which finishes the
 * activity with a result.
 */
package com.garlatro.card.vcardedit;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseStyleTitleActivity;
import com.garlatro.base.utils.UUIDUtils;
import com.garlatro.card.base.configs.CardCommonFilePathConfig;
import com.garlatro.card.base.utils.SysUtils;
import com.garlatro.card.base.utils.VCardServiceUtils;
import com.garlatro.card.base.view.AddressItemView;
import com.garlatro.card.base.view.BirthdayItemView;
import com.garlatro.card.base.view.CardImageItemView;
import com.garlatro.card.base.view.ItemView;
import com.garlatro.card.base.view.ListViewLayoutView;
import com.garlatro.card.base.view.RemindTitleItemView;
import com.garlatro.card.base.view.SingleItemView;
import com.garlatro.card.base.view.TextItemView;
import com.garlatro.card.bean.CardBasicInfoBean;
import com.garlatro.card.bean.CdtpVCard;
import com.garlatro.card.bean.EditVcardParams;
import com.garlatro.card.bean.GetPhotoWay;
import com.garlatro.card.bean.ImageUrlListBean;
import com.garlatro.card.bean.TCadModuleVCardTag;
import com.garlatro.card.bean.TCardModuleVCardInfo;
import com.garlatro.card.bean.TNPCustomFieldBean;
import com.garlatro.card.bean.TNPGetVCardInfo;
import com.garlatro.card.bean.TNPVCardValue;
import com.garlatro.card.export.router.ImageModuleRouter;
import com.garlatro.card.export.router.MessageModuleRouter;
import com.garlatro.card.export.router.PhotoMouduleRouter;
import com.garlatro.card.export.router.TViewModuleRouter;
import com.garlatro.card.export.router.TmailModuleRouter;
import com.garlatro.card.export.router.ViewModuleRouter;
import com.garlatro.card.interfaces.IWheelDataChangeCallback;
import com.garlatro.card.interfaces.VcardEmailsInterface;
import com.garlatro.chat.utils.CameraUtils;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.chat.ICloudManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpError;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.garlatro.service.listener.FileCallback;
import com.garlatro.service.services.NativeApiServices;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tlog.TLog;
import com.syvero.toon.view.ToastUtils;
import com.syvero.toon.view.bean.TDialogBean;
import com.syvero.toon.view.bean.TOperateDialogBean;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.NetworkUtils;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import rx.subscriptions.CompositeSubscription;

public class VCardEditInfoActivity extends BaseStyleTitleActivity implements Promise, VcardEmailsInterface {
    /**
     * Static so the crop target path set in onActivityResult case 1 is still there when the crop
     * result arrives as case 3.
     */
    private static String iconPath;
    /**
     * Shared by every instance because it is static; onResume resets it to 0 so the first back
     * press after returning to the screen always passes isClick.
     */
    private static long lastClickTime;
    private static int spaceTime = 2000;
    private final ImageModuleRouter mImgCompressRouter = new ImageModuleRouter();
    private String TAG = getClass().getSimpleName();

    private NavigationBar mNavBar;
    /**
     * Starts false and is only set true by enableUploadBtn, so the save button does nothing until
     * at least one field or email has changed.
     */
    private boolean mNavBarRightBtnClickable;

    private View mRootView;
    private LinearLayout mConfigLayout;

    private String mTmail;
    private String mTargetTmail;
    private CardBasicInfoBean mCardInfoBean;
    private CompositeSubscription mSubscription;
    private MessageModuleRouter messageModuleRouter;
    private static final int AVATAR_SIZE = 600;
    //头像的定制信息
    private TNPGetVCardInfo mCardAvatarInfo;
    private CardImageItemView mCardImageItemView;

    //编辑的是否是自己的卡片
    private boolean isSelf;
    //判断是从云端获取卡片，还是本地数据库获取的卡片
    private int mSource;
    private String vcardInfo;
    private int mCardid;
    /**
     * Guards against overlapping saves: EditCard sets it inside a synchronized block, and every
     * failure path and the handler reset it.
     */
    private boolean isCommit = false;
    private boolean isDef;

    /**
     * Email fields edited on this screen, keyed by the item name passed from the email list view;
     * an empty value marks a loaded email as deleted until EditCardData drops it.
     */
    private Map<String, String> addEmails;

    //更多的电子邮件
    private ListViewLayoutView emailViews;
    private List<TNPCustomFieldBean> moreEmail;

    private CdtpContact vcardCdtpContact;
    /**
     * Filled by resolve from the parsed cloud vCard; EditCardData reads only its X_MAIL_SIGNATURE
     * and UID keys.
     */
    private Map<String, Object> vcardInfoMap = new HashMap<>();
    /**
     * UID from the loaded vCard; when set it wins over every other UID source in EditCardData.
     */
    private String vcfUid;

    //选择头像时初始化popupwindow
    private TOperateDialogBean tdBean;

    /**
     * Receives save outcomes posted from background callbacks. what 1 carries the saved vCard
     * content and finishes with RESULT_OK; what 0 only shows a failure toast and leaves the form
     * open. Both clear isCommit and the loading dialog, so another save can start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isCommit = false;
            dismissLoadingDialog();
            if (msg.what == 1) {
                String vcardCacheKey = (String) msg.obj;
                // An empty content string gives no toast and no finish, but the loading state has
                // already been cleared above.
                if (!TextUtils.isEmpty(vcardCacheKey)) {
                    ToastUtils.showTextToast(getString(R.string.edit_success));
                    new TmailModuleRouter().onCardModify();
                    setResultAndFinish(true, vcardCacheKey);
                }
            } else if (msg.what == 0) {
                ToastUtils.showTextToast(getString(R.string.edit_false));
            }
        }
    };

    /**
     * Reads the EditVcardParams extra into fields, creates the maps and router that later steps
     * use, and binds this activity so results of the load action dispatched in initDataForActivity
     * can reach showConfigView and resolve. onDestroy unbinds it.
     */
    @Override
    public void initDataFromFront() {
        setShowLineView(View.GONE);
        Intent intent = getIntent();
        if (intent != null) {
            EditVcardParams params = (EditVcardParams) intent.getSerializableExtra("edit_vcard_params");
            mTargetTmail = params.getTargetTmail();
            mTmail = params.getmTmail();
            vcardInfo = params.getVcardinfo();
            mCardid = params.getCardid();
            isSelf = params.isIsmSelf();
            mSource = params.getSource();
            isDef = params.isDefault();
            vcardCdtpContact = params.getTcreaderCdtpContact();
        }
        mCardInfoBean = new CardBasicInfoBean();
        addEmails = new HashMap<>();
        moreEmail = new ArrayList<>();
        messageModuleRouter = new MessageModuleRouter();
        mSubscription = new CompositeSubscription();
        initPopUpWindow();

        ActionDispatcher.getInstance().bind(VCardEditInfoActivityAction.class, VCardEditInfoActivityState.class, this);
    }

    /**
     * Builds the two-entry avatar source dialog. Its order matters: updateCardAvatar treats index
     * 0 as taking a photo and index 1 as picking from the gallery.
     */
    private void initPopUpWindow() {
        tdBean = new TOperateDialogBean();
        tdBean.setNotCancel(false);

        List<TDialogBean> list = new ArrayList<>();
        int dialogTextColor = Color.parseColor("#222222");
        TDialogBean textLeft = new TDialogBean();
        textLeft.setColor(dialogTextColor);
        textLeft.setName(getString(R.string.vcard_photograph_photograph));
        TDialogBean textMiddle = new TDialogBean();
        textMiddle.setColor(dialogTextColor);
        textMiddle.setName(getString(R.string.vcard_photograph_activity_choose_from_album));

        list.add(textLeft);
        list.add(textMiddle);
        tdBean.setListStr(list);
    }

    @Override
    public void onCreateHeader(NavigationBar navBar) {
        NavigationBuilder navBuilder = new NavigationBuilder();
        // The save button starts in the disabled title color; enableUploadBtn switches it to the
        // active color once something changes.
        navBuilder.setType(4)
                .setTitle(getString(R.string.edit_card))
                .setBack(getString(R.string.cancel))
                .setRight(getString(R.string.save))
                .setRightColorResName("navBar_titleDisableColor")
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {
                        SysUtils.dismissKeyBoard(VCardEditInfoActivity.this);
                        // Network is checked before the clickable flag, so the no-network toast
                        // appears even when nothing has changed.
                        if (!NetworkUtils.isNetworkAvailable(VCardEditInfoActivity.this)) {
                            ToastUtils.showTextToast(getResources().getString(R.string.no_net_notice));
                            return;
                        }
                        if (mNavBarRightBtnClickable) {
                            EditCard(mTargetTmail, mTmail, isDef, vcardCdtpContact);
                        }
                    }

                    @Override
                    public void onBackClick() {
                        //防止短时间内重复点击
                        if (isClick()) {
                            SysUtils.dismissKeyBoard(VCardEditInfoActivity.this);
                            onBackPressed();
                        }
                    }

                    @Override
                    public void onTitleClick(String title) {

                    }
                });
        mNavBar = navBar;
        mNavBar.init(navBuilder);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public View onCreateContentView() {
        mRootView = getLayoutInflater().inflate(R.layout.tcard_activity_card_edit_info, null, false);
        mConfigLayout = (LinearLayout) mRootView.findViewById(R.id.ll_config_item);
        // Portrait is forced only on API 25 and lower; newer versions keep the orientation the
        // activity declares.
        if (Build.VERSION.SDK_INT <= 25) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        return mRootView;
    }

    /**
     * Starts loading field configuration and card data; results arrive asynchronously through
     * showConfigView and resolve.
     */
    @Override
    public void initDataForActivity() {
        ActionDispatcher.getInstance().dispatch(VCardEditInfoActivityAction.getLoadDataAction(VCardEditInfoActivity.this, vcardInfo, messageModuleRouter, mSubscription, mCardInfoBean));
    }

    @Override
    protected void onResume() {
        super.onResume();
        lastClickTime = 0;
    }

    /**
     * Returns true and records the time when more than spaceTime ms have passed since the last
     * accepted click. Example: with a click accepted at 10000, a click at 11500 is rejected and
     * one at 12001 is accepted.
     */
    private boolean isClick() {
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) > spaceTime) {
            lastClickTime = curClickTime;
            return true;
        }
        return false;
    }

    @ActionResolve("VCardEditInfoActivityActionShowConfigView")
    public void showConfigView(LightBundle lightBundle) {
        final List<TNPGetVCardInfo> configInfoList = (List<TNPGetVCardInfo>) lightBundle.getValue("VCardEditInfoActivityActionkeyResult");
        if (configInfoList == null || configInfoList.isEmpty()) return;
        int size = configInfoList.size();
        for (int i = 0; i < size; i++) {
            final TNPGetVCardInfo info = configInfoList.get(i);
            //fieldId 为 3 的字段不可编辑
            boolean isEditable = !TextUtils.equals(info.getFieldId(), "3");
            // Guide words are switched off for every field before its view is inflated.
            info.setGuideWordsStatus(0);
            ItemView itemView = createItemView(info.getViewType(), info.getUseType(), info);
            if (itemView != null) {
                itemView.inflate(this, mConfigLayout, info, i);
                itemView.editable(isEditable, i == size - 1);
            }
        }
    }

    /**
     * 创建 item ui
     */
    private ItemView createItemView(String viewType, String useType, final TNPGetVCardInfo info) {
        // Picks a view by the viewType and useType codes. viewType 2 gives a wheel picker
        // (birthday style for useType 8 or 3, address for 2, single otherwise). viewType 4 with
        // useType 11 gives the avatar view. 1 gives a text field, 5 a title row that adds an
        // email, and 6 the email list. Any other combination returns null, and showConfigView
        // skips it.
        ItemView itemView = null;
        if ("2".equals(viewType)) {
            if ("8".equals(useType)
                    || "3".equals(useType)) {
                itemView = new BirthdayItemView(18, new IWheelDataChangeCallback() {
                    @Override
                    public void wheelDataChangeCallback(String result) {
                        updateConfigValue(info, result);
                    }
                });

            } else if ("2".equals(useType)) {
                itemView = new AddressItemView(18, new IWheelDataChangeCallback() {
                    @Override
                    public void wheelDataChangeCallback(String result) {
                        updateConfigValue(info, result);
                    }
                });
            } else {
                itemView = new SingleItemView(18, new IWheelDataChangeCallback() {
                    @Override
                    public void wheelDataChangeCallback(String result) {
                        updateConfigValue(info, result);
                    }
                });
            }
        } else if ("4".equals(viewType)) {
            if ("11".equals(useType)) {
                // The avatar view is also kept in mCardImageItemView so showAvatarItemView can
                // refresh it after a new image is chosen.
                itemView = mCardImageItemView = new CardImageItemView(
                        18, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        updateCardAvatar(info);
                    }
                }, mTmail, mTargetTmail);
            }
        } else if ("1".equals(viewType)) {
            itemView = new TextItemView(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateConfigValue(info, s.toString());
                }
            });

        } else if ("5".equals(viewType)) {
            itemView = new RemindTitleItemView(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Depends on the viewType 6 item having been created first, since emailViews
                    // is only assigned there.
                    emailViews.addEmail(VCardEditInfoActivity.this);
                }
            });
        } else if ("6".equals(viewType)) {
            List<TNPCustomFieldBean> tnpCustomFieldBeans = getMoreEmail();
            // An empty loaded email list is passed as null rather than as an empty list.
            emailViews = new ListViewLayoutView(tnpCustomFieldBeans != null && tnpCustomFieldBeans.size() > 0 ? tnpCustomFieldBeans : null, VCardEditInfoActivity.this, info.getGuideWords());
            itemView = emailViews;
        }
        return itemView;
    }

    /**
     * 更新头像信息
     *
     * @param info
     */
    private void updateCardAvatar(TNPGetVCardInfo info) {
        SysUtils.dismissKeyBoard(this);
        updateAvatarVCardInfo(info);
        updateCardAvatar();
    }

    /**
     * 展示自定义的圆形头像ItemView
     */
    public void showAvatarItemView(TNPGetVCardInfo info) {
        //刷新图片位置
        mCardImageItemView.invalidate(this, info);
    }

    /**
     * 设置「上传」按钮可点
     */
    public void enableUploadBtn() {
        // Once enabled the button stays enabled; nothing on this screen turns it back off.
        mNavBarRightBtnClickable = true;
        mNavBar.refreshRightColorName("navBar_rightTitleColor");
    }

    /**
     * 上传图片出错
     */
    public void showImageUploadError() {
        //上传图片系统错误
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showTextToast(getString(R.string.upload_image_network_connect_error));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (data != null && data.getSerializableExtra("PHOTOS") != null) {
                    ArrayList<String> photos = (ArrayList<String>) data.getSerializableExtra("PHOTOS");
                    if (photos == null) {
                        return;
                    }
                    String path = photos.get(0);
                    if (TextUtils.isEmpty(path)) {
                        return;
                    }
                    iconPath = CardCommonFilePathConfig.DIR_APP_CACHE_IMAGE_COMPRESS;
                    File filedir = new File(iconPath);
                    // The cache directory may not exist yet, and the crop cannot write its output
                    // without it.
                    if (!filedir.exists()) {
                        filedir.mkdirs();
                    }
                    iconPath = iconPath + "/" + System.currentTimeMillis() + "icon.jpg";
                    CameraUtils.getIntance().startPhotoZoom(new File(path),
                            Uri.fromFile(new File(iconPath)), CardCommonFilePathConfig.DIR_APP_CACHE_IMAGE_BIG,
                            AVATAR_SIZE, AVATAR_SIZE, this, 3);
                }
                break;
            case 2:
                if (data != null && data.getExtras() != null) {
                    ImageUrlListBean imageUrlListBean = (ImageUrlListBean) data.getExtras().get("imageUrlListBean");
                    if (imageUrlListBean != null && imageUrlListBean.getImageUrlBeans() != null) {
                        compressAndUploadLocalImg(imageUrlListBean.getImageUrlBeans().get(0).getLocationUrl());
                    }
                }
                break;
            case 3:
                if (resultCode == RESULT_OK) {
                    if (!TextUtils.isEmpty(iconPath)) {
                        compressAndUploadLocalImg(iconPath);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        makeAllEditLoseFocus();
        if (mCardInfoBean.isDataChange()) {
            showBackDialog();
        } else {
            setResultAndFinish(false, "");
        }
    }

    public void showDataEmptyDialog(String fieldName) {
        ToastUtils.showTextToast(String.format(getString(R.string.dialog_hint_required), fieldName));
    }

    public void showDataErrorDialog(String fieldName) {
        ToastUtils.showTextToast(String.format(getString(R.string.dialog_hint_trim_empty), fieldName));
    }

    public void makeAllEditLoseFocus() {
        SysUtils.dismissKeyBoard(this);
    }

    public void showDataFormErrorDialog(String fieldName) {
        ToastUtils.showTextToast(String.format(getString(R.string.dialog_hint_trim_empty), fieldName));
    }

    private boolean clearFoucs(View view, boolean b) {
        if (view.hasFocus()) {
            view.clearFocus();
            b = true;
        }
        return b;
    }

    public void showBackDialog() {
        // Closes without saving only when the dialog resolves with the string "0"; any other
        // result keeps the form open.
        new ViewModuleRouter().dialogUtils(VCardEditInfoActivity.this,
                getString(R.string.click_save_1), getString(R.string.card_setting_cancel),
                getString(R.string.card_setting_confirm), true, 0, 0)
                .call(new Resolve() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof String) {
                            if (TextUtils.equals((String) o, "0")) {
                                setResultAndFinish(false, "");
                            }
                        }
                    }
                });
    }

    @Override
    public void setEmails(String edname, String data) {
        updateEmailsConfigValue(edname, data);
    }

    @Override
    public void resolve(String action, LightBundle lightbundle) {
        switch (action) {
            //云解析的数据
            case "VCardEditInfoActivityActionupdateData":
                TCardModuleVCardInfo updateValue = (TCardModuleVCardInfo) lightbundle.getValue("VCardEditInfoActivityActionkeyResult");
                if (updateValue != null && updateValue.UID != null && !TextUtils.isEmpty(updateValue.UID.m_value)) {
                    vcfUid = updateValue.UID.m_value;
                }
                vcardInfoMap = new VCardServiceUtils().parseNormVcardMap(updateValue);
                break;
            case "VCardEditInfoActivityActionemailAdd":
                List<TNPCustomFieldBean> updateMoreEmailValue = (List<TNPCustomFieldBean>) lightbundle.getValue("VCardEditInfoActivityActionkeyCustomFieldBean");
                moreEmail.clear();
                moreEmail.addAll(updateMoreEmailValue);
                break;
            default:
                break;
        }
    }

    @Override
    public void reject(String action, int code, String message) {

    }

    /**
     * 保存editCard中的数据
     *
     * @param info
     * @param result
     */
    public void updateConfigValue(TNPGetVCardInfo info, String result) {
        String fieldId = info.getFieldId();
        if (TextUtils.isEmpty(result)) {
            result = "";
        }
        if (!TextUtils.equals(info.getFieldValue(), result)) {
            Map<String, TNPVCardValue> userVcardMap = mCardInfoBean.getUserVcardMap();
            Map<String, TNPVCardValue> uploadVCardMap = mCardInfoBean.getUploadVCardMap();
            //待上传队列
            TNPVCardValue vCardValue = uploadVCardMap.get(fieldId);
            if (!TextUtils.equals(userVcardMap.get(fieldId).getFieldValue(), result)) {
                //获取到的原始数据和输入不一致时
                if (vCardValue == null) {
                    vCardValue = new TNPVCardValue();
                }
                vCardValue.setFieldId(info.getFieldId());
                vCardValue.setFieldValue(result);
                //数据不一致，放入待上传队列,同时把最新值放入到原始数据
                uploadVCardMap.put(fieldId, vCardValue);
                userVcardMap.put(fieldId, vCardValue);
            } else if (vCardValue != null) {
                //获取到的原始数据和输入数据一致，清除待上传队列
                uploadVCardMap.remove(fieldId);
            }
            //待上传队列不为空时，允许点击上传
            if (uploadVCardMap.size() != 0) {
                enableUploadBtn();
            }
        }
        // info always takes the latest value, so the next call compares against what the user last
        // entered.
        info.setFieldValue(result);
    }

    public void updateEmailsConfigValue(String edname, String edValue) {
        if (TextUtils.isEmpty(edValue)) {
            edValue = "";
        }
        if (!addEmails.containsKey(edname)) {
            addEmails.put(edname, edValue);
        } else {
            if (!TextUtils.equals(addEmails.get(edname), edValue)) {
                addEmails.put(edname, edValue);
                boolean bugsKey = true;
                for (TNPCustomFieldBean fieldBean : moreEmail) {
                    if (TextUtils.equals(fieldBean.getFieldName(), edname)) {
                        bugsKey = false;
                        if (TextUtils.equals(fieldBean.getFieldValue(), edValue)) {
                            addEmails.remove(edname);
                            break;
                        }
                    }
                }
                if (bugsKey && addEmails.containsKey(edname)) {
                    if (TextUtils.isEmpty(edValue)) {
                        addEmails.remove(edname);
                    }
                }
            }
        }
        Map<String, TNPVCardValue> uploadVCardMap = mCardInfoBean.getUploadVCardMap();
        // Saving is enabled here only when no field edits are pending and at least one email
        // change exists; pending field edits have already enabled it.
        if ((uploadVCardMap == null || uploadVCardMap.size() == 0) && addEmails.size() > 0) {
            enableUploadBtn();
        }
    }

    /**
     * Deleting a loaded email stores an empty value under its name. That keeps EditCardData from
     * copying the loaded address back in from moreEmail, and the empty entry is then dropped.
     * Deleting an email added on this screen simply removes it.
     */
    @Override
    public void delEmails(String edname) {
        boolean bugsKey = false;
        for (TNPCustomFieldBean fieldBean : moreEmail) {
            if (TextUtils.equals(fieldBean.getFieldName(), edname)) {
                bugsKey = true;
                addEmails.put(edname, "");
                break;
            }
        }
        if (!bugsKey && addEmails.containsKey(edname)) {
            addEmails.remove(edname);
        }

        Map<String, TNPVCardValue> uploadVCardMap = mCardInfoBean.getUploadVCardMap();
        if ((uploadVCardMap == null || uploadVCardMap.size() == 0) && addEmails.size() > 0) {
            enableUploadBtn();
        }
    }

    public void updateAvatarVCardInfo(TNPGetVCardInfo info) {
        mCardAvatarInfo = info;
    }

    /**
     * Shows the photo or gallery dialog, rebuilding the dialog bean if it is missing. A dismissed
     * dialog triggers the empty Reject and does nothing.
     */
    public void updateCardAvatar() {
        if (tdBean == null) {
            initPopUpWindow();
        }
        new TViewModuleRouter().operateDialogs(this, tdBean).call(new Resolve<Integer>() {
            @Override
            public void call(Integer index) {
                if (index == 0) {
                    GetPhotoWay.getInstance().takePhoto(VCardEditInfoActivity.this, true, AVATAR_SIZE, AVATAR_SIZE, 1, 2);
                } else if (index == 1) {
                    new PhotoMouduleRouter().openGalleryActivity(VCardEditInfoActivity.this, null, true, 1, 1);
                }
            }
        }, new Reject() {
            @Override
            public void call(Exception e) {

            }
        });
    }

    public List<TNPCustomFieldBean> getMoreEmail() {
        return moreEmail;
    }

    /**
     * An empty path reports an upload error instead of uploading.
     */
    private void compressAndUploadLocalImg(String path) {
        if (!TextUtils.isEmpty(path)) {
            uploadAvatarToCloud(path);
        } else {
            showImageUploadError();
        }
    }

    /**
     * 上传头像到云端
     *
     * @param picPath 本地处理好的图片路径
     */
    private void uploadAvatarToCloud(final String picPath) {
        if (!isSelf) {
            showLoadingDialog(true);

            messageModuleRouter.uploadFile(!TextUtils.isEmpty(mTmail) ? mTmail : "", picPath).call(new Resolve<JSONObject>() {
                @Override
                public void call(JSONObject jsonObject) {
                    dismissLoadingDialog();
                    if (jsonObject != null && !jsonObject.isNull("url")) {
                        try {
                            String avatarUrl = jsonObject.getString("url");
                            if (!TextUtils.isEmpty(avatarUrl)) {
                                updateConfigValue(mCardAvatarInfo, avatarUrl);
                                showAvatarItemView(mCardAvatarInfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }, new Reject() {
                @Override
                public void call(Exception e) {
                    showImageUploadError();
                    dismissLoadingDialog();
                }
            });

        } else {
            updateConfigValue(mCardAvatarInfo, picPath);
            showAvatarItemView(mCardAvatarInfo);
        }
    }

    /**
     * Saves the user's own card through the router on a background thread. A null card or an empty
     * temail aborts with a parameter error and resets the commit state. Success posts what 1 with
     * the vCard content, and failure posts what 0.
     */
    private void editSelfVcard(final CdtpVCard vcard) {
        if (vcard == null || TextUtils.isEmpty(vcard.getTemail())) {
            isCommit = false;
            dismissLoadingDialog();
            ToastUtils.showTextToast(getString(R.string.params_error));
            return;
        }
        messageModuleRouter.updateMyCard(vcard).callOnSubThread().call(new Resolve() {
            @Override
            public void call(Object o) {
                // handler is read once into a local, because onDestroy sets the field to null and
                // the callback may run after that.
                final Handler h = handler;
                if (h == null) {
                    return;
                }
                String content = vcard.getContent();
                // obtainMessage can reuse a pooled Message; a new Message is the fallback when it
                // returns null.
                Message msg = h.obtainMessage();
                if (msg != null) {
                    msg.obj = content;
                    msg.what = 1;
                } else {
                    msg = new Message();
                    msg.obj = content;
                    msg.what = 1;
                }
                h.sendMessage(msg);
            }
        }, new Reject() {
            @Override
            public void call(Exception e) {
                final Handler h = handler;
                if (h != null) {
                    h.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Saves another contact by calling the native contact service on an IO thread. Error code 0
     * counts as success and posts the card content; any other error, or a null error, posts
     * failure.
     */
    private void editOtherVcard(final CdtpContact vcardCdtpContact) {
        if (vcardCdtpContact == null) {
            isCommit = false;
            dismissLoadingDialog();
            ToastUtils.showTextToast(getString(R.string.params_error));
            return;
        }
        TaskDispatcher.postIOThread(new Runnable() {
            @Override
            public void run() {
                // onDestroy sets handler to null, so a screen that is already gone skips the
                // save.
                if (handler == null) {
                    return;
                }
                CdtpError error = NativeApiServices.ContactServer.jEditContact(vcardCdtpContact);
                // A save finishing after the screen is gone returns here without posting.
                final Handler h = handler;
                if (h == null) {
                    return;
                }
                if (error != null && error.getErrorCode() == 0) {
                    String content = vcardCdtpContact.getCardContent();
                    Message msg = h.obtainMessage();
                    if (msg != null) {
                        msg.obj = content;
                        msg.what = 1;
                    } else {
                        msg = new Message();
                        msg.obj = content;
                        msg.what = 1;
                    }
                    h.sendMessage(msg);
                } else {
                    h.sendEmptyMessage(0);
                }
            }
        });
    }

    /**
     * Checks every configured field against the user map. Required fields must be non-empty,
     * values that are only whitespace are rejected, and a non-empty value must fully match the
     * field's validateRegex. A regex that fails to compile counts as a format error. Field
     * checking stops at the first invalid field that has a value. The email check then requires
     * every non-empty edited email to match the email pattern, and returns false at the first bad
     * one.
     */
    private boolean validateData() {
        boolean valid = true;
        Map<String, TNPVCardValue> userVcardMap = mCardInfoBean.getUserVcardMap();
        if (userVcardMap != null && mCardInfoBean.getUserVcardMap().size() > 0) {
            for (TNPGetVCardInfo info : mCardInfoBean.getInfoList()) {
                TNPVCardValue vCardValue = mCardInfoBean.getUserVcardMap().get(info.getFieldId());
                if (vCardValue != null) {
                    String fieldValue = vCardValue.getFieldValue();
                    if (TextUtils.isEmpty(fieldValue)) {
                        if ("1".equals(info.getIsRequire())) {
                            showDataEmptyDialog(info.getFieldName());
                            valid = false;
                        }
                    } else {
                        if (!TextUtils.isEmpty(fieldValue.trim())) {
                            if (!TextUtils.isEmpty(info.getValidateRegex())) {
                                boolean formatError = false;
                                try {
                                    String validateRegex = info.getValidateRegex();
                                    if (!Pattern.compile(validateRegex).matcher(vCardValue.getFieldValue()).matches()
                                            || TextUtils.isEmpty(validateRegex.trim())) {
                                        formatError = true;
                                    }
                                } catch (Exception e) {
                                    formatError = true;
                                    TLog.logD("RegexItem", "RegexItem error ： " + e.getMessage());
                                } finally {
                                    if (formatError) {
                                        valid = false;
                                        showDataFormErrorDialog(info.getFieldName());
                                    }
                                }
                            }
                        } else {
                            showDataErrorDialog(info.getFieldName());
                            valid = false;
                        }
                    }
                    if (!valid) {
                        break;
                    }
                } else if (info != null && "1".equals(info.getIsRequire())) {
                    showDataEmptyDialog(info.getFieldName());
                    valid = false;
                }
            }
        }
        if (addEmails != null && addEmails.size() > 0) {
            for (String s : addEmails.values()) {
                if (TextUtils.isEmpty(s)) {
                    continue;
                }

                Pattern p = Pattern.compile("^^[A-Za-z0-9]+([-_.][A-Za-z0-9]+)*@([A-Za-z0-9]+[-.])+[A-Za-z0-9]{2,6}$");
                if (p.matcher(s).matches() && !TextUtils.isEmpty("^^[A-Za-z0-9]+([-_.][A-Za-z0-9]+)*@([A-Za-z0-9]+[-.])+[A-Za-z0-9]{2,6}$".trim())) {
                    continue;
                }
                showDataFormErrorDialog("电子邮件");
                return false;
            }
        }
        return valid;
    }

    @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
    public void setResultAndFinish(boolean result, String vardinfo) {
        if (result) {
            Intent intent = new Intent();
            intent.putExtra("vCardInfo", vardinfo);
            intent.putExtra("vcard_source", mSource);
            setResult(RESULT_OK, intent);
        } else {
            setResult(RESULT_CANCELED);
        }
        VCardEditInfoActivity.this.finish();
        overridePendingTransition(0, R.anim.tcard_edit_info_out);
    }

    /**
     * Drops the pending avatar entry from the upload map only. The user map keeps whatever value
     * the avatar field had.
     */
    private void removeAavatarFromCache() {
        Map<String, TNPVCardValue> uploadVCardMap = mCardInfoBean.getUploadVCardMap();
        if (mCardAvatarInfo != null && !TextUtils.isEmpty(mCardAvatarInfo.getFieldId())) {
            if (uploadVCardMap.containsKey(mCardAvatarInfo.getFieldId())) {
                uploadVCardMap.remove(mCardAvatarInfo.getFieldId());
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
        handler.removeCallbacksAndMessages(null);
        handler = null;
        ActionDispatcher.getInstance().unBind(VCardEditInfoActivityAction.class, this);
    }

    public void setRightBtnEnable(boolean enable){

    }

    /**
     * Reports the outcome of the own-card avatar upload started in uploadAvatar. It carries the
     * save arguments so each outcome can continue into EditCardData. The saved card is built
     * whether the upload finishes, fails or is cancelled.
     */
    private class fileCallback extends FileCallback {
        private String targetTmail;
        private String mTmail;
        private boolean isDef;
        private CdtpContact vcardCdtpContact;

        public fileCallback(String targetTmail, String mTmail, boolean isDef, CdtpContact vcardCdtpContact) {
            this.targetTmail = targetTmail;
            this.mTmail = mTmail;
            this.isDef = isDef;
            this.vcardCdtpContact = vcardCdtpContact;
        }

        @Override
        protected void onStart(String id) {
        }

        @Override
        protected void onProgress(int progress, String id) {
        }

        @Override
        protected void onFinish(String id, String locPath, String cloudPath) {
            // On success, the avatar field is set to the path returned by ICloudManager.download2,
            // and the avatar cache for that path is cleared before the card is rebuilt.
            String downloadedTmptyPath = ICloudManager.getInstance().download2(mTmail, targetTmail, "");
            ChatUtils.getInstance().removeAvatarCache(downloadedTmptyPath);
            updateConfigValue(mCardAvatarInfo, downloadedTmptyPath);
            //无论有没有照片,只要有修改，都刷新数据。
            EditCardData(targetTmail, mTmail, isDef, vcardCdtpContact);
        }

        @Override
        protected void onFail(String id, int errorCode, String errorMessage) {
            //如果上传失败，把队列中存的图片删掉
            removeAavatarFromCache();
            EditCardData(targetTmail, mTmail, isDef, vcardCdtpContact);
        }

        @Override
        protected void onCancel(String id) {
            //如果上传取消，把队列中存的图片删掉
            removeAavatarFromCache();
            EditCardData(targetTmail, mTmail, isDef, vcardCdtpContact);
        }
    }

    /**
     * Save entry point. It returns quietly when validation fails, or when there are no field
     * changes and no email changes. The synchronized check of isCommit lets only one save run at a
     * time. Own cards go through uploadAvatar first; other contacts go straight to EditCardData.
     */
    public void EditCard(String targetTmail, String mTmail, boolean isDef, CdtpContact vcardCdtpContact) {
        makeAllEditLoseFocus();
        if (!validateData()) return;
        if (!mCardInfoBean.isDataChange() && addEmails.size() <= 0) {
            return;
        }
        setRightBtnEnable(false);
        synchronized (this) {
            if (isCommit) {
                return;
            }
            isCommit = true;
            showLoadingDialog(true);
            if (isSelf) {
                //如果有图片在上传到cloud，然后在修改卡片
                uploadAvatar(targetTmail, mTmail, isDef, vcardCdtpContact);
            } else {
                EditCardData(targetTmail, mTmail, isDef, vcardCdtpContact);
            }
        }
    }

    /**
     * 上传头像到cloud
     *
     * @param targetTmail
     * @param mTmail
     * @param isDef
     */
    private void uploadAvatar(String targetTmail, String mTmail, boolean isDef, CdtpContact vcardCdtpContact) {
        // A pending avatar with a non-empty value is uploaded, and fileCallback continues the
        // save. In every other case the pending avatar entry is removed and the card is built at
        // once.
        Map<String, TNPVCardValue> uploadVCardMap = mCardInfoBean.getUploadVCardMap();
        if (mCardAvatarInfo != null && !TextUtils.isEmpty(mCardAvatarInfo.getFieldId()) &&
                uploadVCardMap.containsKey(mCardAvatarInfo.getFieldId())) {
            TNPVCardValue value = uploadVCardMap.get(mCardAvatarInfo.getFieldId());
            if (value != null && !TextUtils.isEmpty(value.getFieldValue())) {
                String icPath = value.getFieldValue();
                ICloudManager.getInstance().upload2(icPath, targetTmail, "", "",
                        new fileCallback(targetTmail, mTmail, isDef, vcardCdtpContact));
            } else {
                removeAavatarFromCache();
                EditCardData(targetTmail, mTmail, isDef, vcardCdtpContact);
            }
        } else {
            removeAavatarFromCache();
            EditCardData(targetTmail, mTmail, isDef, vcardCdtpContact);
        }
    }

    /**
     * Builds the vCard from the user map and saves it. Another contact's card needs
     * vcardCdtpContact, or the save aborts with a parameter error.
     */
    private void EditCardData(String targetTmail, String mTmail, boolean isDef, CdtpContact vcardCdtpContact) {
        if (!isSelf && vcardCdtpContact == null) {
            isCommit = false;
            dismissLoadingDialog();
            ToastUtils.showTextToast(getString(R.string.params_error));
            return;
        }
        if (moreEmail != null && moreEmail.size() > 0) {
            for (TNPCustomFieldBean fieldBean : moreEmail) {
                String fieldName = fieldBean.getFieldName();
                String fieldValue = fieldBean.getFieldValue();
                if (!addEmails.containsKey(fieldName) && !TextUtils.isEmpty(fieldValue)) {
                    addEmails.put(fieldName, fieldValue);
                }
            }
        }
        for (Iterator<Map.Entry<String, String>> iterator = addEmails.entrySet().iterator(); iterator.hasNext(); ) {
            Map.Entry<String, String> next = iterator.next();
            if (TextUtils.isEmpty(next.getValue())) {
                iterator.remove();
            }
        }

        CdtpVCard vcard = new CdtpVCard();
        Map<String, TNPVCardValue> userVcardMap = mCardInfoBean.getUserVcardMap();
        TCardModuleVCardInfo vCardInfo = new TCardModuleVCardInfo();
        // The target temail is always the first EMAIL entry, followed by the remaining non-empty
        // addresses. No EMAIL list is set when targetTmail is empty.
        if (!TextUtils.isEmpty(targetTmail)) {
            List<TCadModuleVCardTag> eMailTags = new ArrayList<>();
            TCadModuleVCardTag email = new TCadModuleVCardTag();
            email.m_value = targetTmail;
            eMailTags.add(email);

            if (addEmails != null && addEmails.size() > 0) {
                for (String s : addEmails.values()) {
                    if (TextUtils.isEmpty(s)) {
                        continue;
                    }
                    TCadModuleVCardTag emailBean = new TCadModuleVCardTag();
                    emailBean.m_value = s;
                    eMailTags.add(emailBean);
                }
            }
            vCardInfo.EMAIL = eMailTags;
        }
        // Each known field id is copied into the matching vCard property. For another contact,
        // avatar, name, title and org are also written onto the contact object. Ids "1", "5", "8"
        // and "20" only go into the vCard.
        if (userVcardMap.containsKey("12")) {
            TNPVCardValue cardValue = userVcardMap.get("12");
            vcard.setAvatar(cardValue.getFieldValue());
            vCardInfo.PHOTO = new TCadModuleVCardTag();
            vCardInfo.PHOTO.m_value = cardValue.getFieldValue();
            if (!isSelf && vcardCdtpContact != null) {
                vcardCdtpContact.setAvartar(cardValue.getFieldValue());
            }
        }
        if (userVcardMap.containsKey("15")) {
            TNPVCardValue cardValue = userVcardMap.get("15");
            vcard.setName(cardValue.getFieldValue());
            vCardInfo.N = new TCadModuleVCardTag();
            vCardInfo.N.m_value = cardValue.getFieldValue();
            if (!isSelf && vcardCdtpContact != null) {
                vcardCdtpContact.setName(cardValue.getFieldValue());
            }
        }
        if (userVcardMap.containsKey("1")) {
            TNPVCardValue cardValue = userVcardMap.get("1");
            TCadModuleVCardTag tag = new TCadModuleVCardTag();
            tag.m_value = cardValue.getFieldValue();
            List<TCadModuleVCardTag> tls = new ArrayList<>();
            tls.add(tag);
            vCardInfo.TEL = tls;
        }
        if (userVcardMap.containsKey("7")) {
            TNPVCardValue cardValue = userVcardMap.get("7");
            vcard.setTitle(cardValue.getFieldValue());
            vCardInfo.TITLE = new TCadModuleVCardTag();
            vCardInfo.TITLE.m_value = cardValue.getFieldValue();
            if (!isSelf && vcardCdtpContact != null) {
                vcardCdtpContact.setTitle(cardValue.getFieldValue());
            }
        }
        if (userVcardMap.containsKey("4")) {
            TNPVCardValue cardValue = userVcardMap.get("4");
            vcard.setOrg(cardValue.getFieldValue());
            vCardInfo.ORG = new TCadModuleVCardTag();
            vCardInfo.ORG.m_value = cardValue.getFieldValue();
            if (!isSelf && vcardCdtpContact != null) {
                vcardCdtpContact.setOrg(cardValue.getFieldValue());
            }
        }
        if (userVcardMap.containsKey("5")) {
            TNPVCardValue cardValue = userVcardMap.get("5");
            TCadModuleVCardTag keyBean = new TCadModuleVCardTag();
            keyBean.m_value = cardValue.getFieldValue();
            List<TCadModuleVCardTag> addressBeans = new ArrayList<>();
            addressBeans.add(keyBean);
            vCardInfo.ADR = addressBeans;
        }
        if (userVcardMap.containsKey("8")) {
            TNPVCardValue cardValue = userVcardMap.get("8");
            vCardInfo.BDAY = new TCadModuleVCardTag();
            vCardInfo.BDAY.m_value = cardValue.getFieldValue();
        }
        if (userVcardMap.containsKey("20")) {
            TNPVCardValue cardValue = userVcardMap.get("20");
            vCardInfo.NOTE = new TCadModuleVCardTag();
            vCardInfo.NOTE.m_value = cardValue.getFieldValue();
        }
        // The signature comes from the loaded vCard map, not from the form, so it is carried over
        // unchanged.
        if (vcardInfoMap.containsKey("X_MAIL_SIGNATURE")) {
            String signature = (String) vcardInfoMap.get("X_MAIL_SIGNATURE");
            vcard.setSignature(signature);
            TCadModuleVCardTag signatureBean = new TCadModuleVCardTag();
            signatureBean.m_value = signature;
            vCardInfo.X_MAIL_SIGNATURE = signatureBean;
        }
        if (!TextUtils.isEmpty(vcfUid)) {
            vCardInfo.UID = new TCadModuleVCardTag();
            vCardInfo.UID.m_value = vcfUid;
        } else {
            // When no UID was loaded, the default card for targetTmail is parsed for its UID. A
            // UID key in vcardInfoMap overrides it, even if the key's value is empty. With
            // neither, a new UID is made from an MD5 of mTmail plus the current time. Example: no
            // vcfUid, no UID key and a default card without a UID gives MD5(mTmail + now).
            boolean containsKeyUid = vcardInfoMap.containsKey("UID");
            CdtpCard defaultCard = ContactManager.getInstance().getDefaultCard(targetTmail, false);
            String uidStr = "";
            if (defaultCard != null && !TextUtils.isEmpty(defaultCard.getContent())) {
                CdtpVCardInfo cdtpVCardInfo = ContactManager.getInstance().parseVcard(defaultCard.getContent());
                if (cdtpVCardInfo != null && cdtpVCardInfo.UID != null && !TextUtils.isEmpty(cdtpVCardInfo.UID.m_value)) {
                    uidStr = cdtpVCardInfo.UID.m_value;
                }
            }
            if (containsKeyUid) {
                uidStr = (String) vcardInfoMap.get("UID");
            } else if (TextUtils.isEmpty(uidStr)) {
                uidStr = UUIDUtils.MD5(mTmail + System.currentTimeMillis());
            }
            if (!TextUtils.isEmpty(uidStr)) {
                vCardInfo.UID = new TCadModuleVCardTag();
                vCardInfo.UID.m_value = uidStr;
            }
        }
        // An empty VCF string or a build error posts failure to the handler. Otherwise the VCF
        // becomes the content of the own card or the contact, which is then saved through
        // editSelfVcard or editOtherVcard.
        messageModuleRouter.buildCdtpVCardToVcf(vCardInfo).call(new Resolve<String>() {
            @Override
            public void call(String vcf) {
                if (!TextUtils.isEmpty(vcf)) {
                    if (isSelf) {
                        vcard.setCardId(mCardid);
                        vcard.setContent(vcf);
                        vcard.setDefault(isDef);
                        vcard.setTemail(targetTmail);
                        editSelfVcard(vcard);
                    } else {
                        vcardCdtpContact.setTemail(targetTmail);
                        vcardCdtpContact.setMyTemail(mTmail);
                        vcardCdtpContact.setCardContent(vcf);
                        editOtherVcard(vcardCdtpContact);
                    }
                } else {
                    final Handler h = handler;
                    if (h != null) {
                        h.sendEmptyMessage(0);
                    }
                }
            }
        }, new Reject() {
            @Override
            public void call(Exception e) {
                TLog.logE("build vcf error");
                final Handler h = handler;
                if (h != null) {
                    h.sendEmptyMessage(0);
                }
            }
        });
    }
}
