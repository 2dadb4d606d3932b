/*
 * Turns the field config into an editable form and saves the result as my card.
 * initDataForActivity reads the config JSON and dispatches the load action, whose SHOW_CONFIGVIEW
 * result builds one row per supported field. Each edit is kept by field id in the upload map of
 * mCardInfoBean; saveCard merges those edits with the config values and builds the vCard, and
 * storeCard saves it before the page returns it.
 */
package com.garlatro.card.vcardcreate;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseStyleTitleActivity;
import com.garlatro.card.base.utils.VCardServiceUtils;
import com.garlatro.card.base.utils.VcardCharStringUtils;
import com.garlatro.card.base.view.BirthdayItemView;
import com.garlatro.card.base.view.ItemView;
import com.garlatro.card.base.view.SingleItemView;
import com.garlatro.card.base.view.AddressItemView;
import com.garlatro.card.base.view.TextItemView;
import com.garlatro.card.bean.CardBasicInfoBean;
import com.garlatro.card.bean.CdtpVCard;
import com.garlatro.card.bean.TNPGetVCardInfo;
import com.garlatro.card.bean.TNPVCardValue;
import com.garlatro.card.export.router.MessageModuleRouter;
import com.garlatro.card.interfaces.IWheelDataChangeCallback;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.solbeto.router.VPromise;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBar;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.subscriptions.CompositeSubscription;

/**
 * Creates a card of my address (extra "tmail"): the card form's fields from the field config, with
 * the address filled in; Save stores the card and returns its vCard as "vCardInfo".
 */
public class VCardCreateinfoActivity extends BaseStyleTitleActivity implements Promise {

    public static final String EXTRA_TMAIL = "tmail";

    private String mTmail;
    private LinearLayout mConfigLayout;
    /**
     * Shared with the load action and with every row's listener: its upload map holds the latest
     * edited value of each field, keyed by field id.
     */
    private final CardBasicInfoBean mCardInfoBean = new CardBasicInfoBean();
    /**
     * The load action gets this subscription set; unsubscribing it in onDestroy ends whatever the
     * action added to it.
     */
    private final CompositeSubscription mSubscription = new CompositeSubscription();
    /**
     * Null until SHOW_CONFIGVIEW delivers the list; saveCard does nothing while it is null.
     */
    private List<TNPGetVCardInfo> mInfoList;

    public static void open(Activity activity, String tmail, int requestCode) {
        Intent intent = new Intent(activity, VCardCreateinfoActivity.class);
        intent.putExtra(EXTRA_TMAIL, tmail);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initDataFromFront() {
        mTmail = getIntent() == null ? null : getIntent().getStringExtra(EXTRA_TMAIL);
        // Binding must come before the load action is dispatched, or its SHOW_CONFIGVIEW result
        // would find no bound page.
        ActionDispatcher.getInstance().bind(VCardCreateinfoActivityAction.class, VCardCreateinfoActivityState.class, this);
    }

    @Override
    public View onCreateContentView() {
        View root = getLayoutInflater().inflate(R.layout.tcard_activity_card_create_info, null, false);
        mConfigLayout = root.findViewById(R.id.ll_config_item);
        return root;
    }

    @Override
    public void onCreateHeader(NavigationBar navBar) {
        NavigationBuilder builder = new NavigationBuilder();
        builder.setType(4)
                .setTitle(getString(R.string.edit_card))
                .setBack(getString(R.string.cancel))
                .setRight(getString(R.string.save))
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {
                        saveCard();
                    }

                    @Override
                    public void onBackClick() {
                        onBackPressed();
                    }

                    @Override
                    public void onTitleClick(String title) {
                    }
                });
        navBar.init(builder);
    }

    @Override
    public void initDataForActivity() {
        // the form in the language of the app, as the edit page picks it
        String fileName = TextUtils.equals(MultilingualUtil.currentLanguage(), "zh") ? "vcardvalue_cn.json" : "vcardvalue_us.json";
        String json = VcardCharStringUtils.getJson(fileName, this);
        ActionDispatcher.getInstance().dispatch(VCardCreateinfoActivityAction.getLoadDataAction(mTmail, json, mSubscription, mCardInfoBean));
    }

    @ActionResolve(VCardCreateinfoActivityAction.SHOW_CONFIGVIEW)
    public void showConfigView(LightBundle bundle) {
        mInfoList = (List<TNPGetVCardInfo>) bundle.getValue(VCardCreateinfoActivityAction.Keys.RESULT);
        // A missing list leaves the form empty, and Save then does nothing.
        if (mInfoList == null) {
            return;
        }
        for (int i = 0; i < mInfoList.size(); i++) {
            final TNPGetVCardInfo info = mInfoList.get(i);
            ItemView itemView = createItemView(info);
            if (itemView != null) {
                // The index is the entry's position in the config list, counting fields that got
                // no view.
                itemView.inflate(this, mConfigLayout, info, i);
                // Only the field with id "3" is read-only; the second flag is true just for the
                // final list entry, so if that entry has no view, no row gets it.
                itemView.editable(!TextUtils.equals(info.getFieldId(), "3"), i == mInfoList.size() - 1);
            }
        }
    }

    /** Text fields (view type 1) and picked fields (view type 2); the others are left out. */
    private ItemView createItemView(final TNPGetVCardInfo info) {
        // One callback per field, capturing its info, so a picked value is stored under that
        // field's id.
        IWheelDataChangeCallback callback = new IWheelDataChangeCallback() {
            @Override
            public void wheelDataChangeCallback(String result) {
                updateValue(info, result);
            }
        };
        if ("1".equals(info.getViewType())) {
            return new TextItemView(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    updateValue(info, s.toString());
                }
            });
        } else if ("2".equals(info.getViewType())) {
            // Use type 8 or 3 gets a date wheel and 2 a region wheel; any other picked field gets
            // a single-choice wheel.
            if ("8".equals(info.getUseType()) || "3".equals(info.getUseType())) {
                return new BirthdayItemView(0x11, callback);
            } else if ("2".equals(info.getUseType())) {
                return new AddressItemView(0x11, callback);
            }
            return new SingleItemView(0x11, callback);
        }
        // Image, email and unknown view types get no row, yet their config values still reach
        // collectValues.
        return null;
    }

    private void updateValue(TNPGetVCardInfo info, String value) {
        // A fresh value per edit replaces the earlier entry for the same field id, so the last
        // edit wins.
        TNPVCardValue cardValue = new TNPVCardValue();
        cardValue.setFieldId(info.getFieldId());
        cardValue.setFieldValue(value);
        mCardInfoBean.getUploadVCardMap().put(info.getFieldId(), cardValue);
    }

    /** The value of each field by its vCard property, the edited value where there is one. */
    private Map<String, Object> collectValues() {
        Map<String, Object> values = new HashMap<>();
        for (TNPGetVCardInfo info : mInfoList) {
            // Fields without a vCard property never reach the card.
            if (TextUtils.isEmpty(info.getVcardName())) {
                continue;
            }
            TNPVCardValue edited = mCardInfoBean.getUploadVCardMap().get(info.getFieldId());
            // An edit, even to empty text, overrides the config value: a field loaded as "Sales"
            // and then cleared yields "", which the next check drops, so the property is left out
            // rather than falling back to "Sales".
            String value = edited != null ? edited.getFieldValue() : info.getFieldValue();
            if (!TextUtils.isEmpty(value)) {
                // Two fields with the same vCard property keep only the later one in list order.
                values.put(info.getVcardName(), value);
            }
        }
        return values;
    }

    private void saveCard() {
        // Without the field list or my address there is nothing to save, and the tap is silently
        // ignored.
        if (mInfoList == null || TextUtils.isEmpty(mTmail)) {
            return;
        }
        final Map<String, Object> values = collectValues();
        // The name property N is the one required value; without it the save stops before any
        // loading dialog.
        if (TextUtils.isEmpty((String) values.get("N"))) {
            ToastUtil.showErrorToast(getString(R.string.tmail_format_error));
            return;
        }
        // The dialog opened here is closed on each path: the vCard failure, the store failure and
        // the store success.
        showLoadingDialog(true);
        new VCardServiceUtils().getVcardFileByCardInfos(this, values, null, new VPromise(new Resolve<Object>() {
            @Override
            public void call(Object vCard) {
                // The card is stored only once its vCard text exists, so storeCard runs strictly
                // after a successful conversion.
                storeCard(values, (String) vCard);
            }
        }, new Reject() {
            @Override
            public void call(Exception e) {
                dismissLoadingDialog();
                ToastUtil.showErrorToast(getString(R.string.edit_false));
            }
        }));
    }

    private void storeCard(Map<String, Object> values, final String vCard) {
        CdtpVCard card = new CdtpVCard();
        card.setTemail(mTmail);
        // Name, title and org come from the same values that built the vCard, so the stored
        // summary matches its content; absent ones stay null.
        card.setName((String) values.get("N"));
        card.setTitle((String) values.get("TITLE"));
        card.setOrg((String) values.get("ORG"));
        card.setContent(vCard);
        // The page closes only after the card is stored; on failure it stays open with the edits
        // kept, so Save can be tried again.
        new MessageModuleRouter().createMyCard(card).call(new Resolve<Object>() {
            @Override
            public void call(Object result) {
                dismissLoadingDialog();
                Intent data = new Intent();
                data.putExtra("vCardInfo", vCard);
                setResult(RESULT_OK, data);
                finish();
            }
        }, new Reject() {
            @Override
            public void call(Exception e) {
                dismissLoadingDialog();
                ToastUtil.showErrorToast(getString(R.string.edit_false));
            }
        });
    }

    @Override
    public void resolve(String action, LightBundle bundle) {
    }

    @Override
    public void reject(String action, int code, String message) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing ends work the load action added, and unbinding keeps the dispatcher from
        // calling a destroyed page.
        mSubscription.unsubscribe();
        ActionDispatcher.getInstance().unBind(VCardCreateinfoActivityAction.class, this);
    }
}
