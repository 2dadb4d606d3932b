/*
 * Router entry points under scheme "toon" and host "tcardProvider" that other modules reach by
 * path to open card screens, open a QR screen, or fetch card data. Most methods check their input,
 * show an error toast and return early on bad input, then hand the work to a helper created fresh
 * for that call: OpenCardAssist, VCardServiceUtils or VcardCharStringUtils. Only the QR path
 * builds its own Intent for QRCodeTmailActivity. No state is shared between calls.
 */
package com.garlatro.card.export.cardexport;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.email.t.message.R;
import com.garlatro.card.base.utils.VCardServiceUtils;
import com.garlatro.card.base.utils.VcardCharStringUtils;
import com.garlatro.card.bean.EditVcardParams;
import com.garlatro.card.qr.myqr.QRCodeTmailActivity;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IRouter;

import java.util.Map;

@RouterModule(host = "tcardProvider", scheme = "toon")
public class TcardProvider implements IRouter {
    @RouterPath("/openCreateVCard")
    public void openCreateVCardActivity(Activity activity, String tmail, int requestCode) {
        // A null or empty address only shows the error toast; nothing is opened.
        if (TextUtils.isEmpty(tmail)) {
            ToastUtil.showErrorToast(activity.getResources().getString(R.string.params_error));
            return;
        }
        new OpenCardAssist().openCreateVCardActivity(activity, tmail, requestCode);
    }

    @RouterPath("/openEditVCard")
    public void openEditVCardActivity(Activity activity, EditVcardParams editVCardParams, int requestCode) {
        // A null params object or one without an address stops here, before any OpenCardAssist is
        // created.
        if (editVCardParams == null || TextUtils.isEmpty(editVCardParams.getmTmail())) {
            ToastUtil.showErrorToast("参数错误");
            return;
        }
        new OpenCardAssist().openVCardEditInfoActivity(activity, editVCardParams, requestCode);
    }

    @RouterPath("/openQRTmail")
    public void openQRActivity(Activity activity, String groupName, String temail, String avatarId, int memberCount, int type) {
        // avatarId is both the QR payload and the source of the title, so without it no screen is
        // opened.
        if (TextUtils.isEmpty(avatarId)) {
            ToastUtil.showTextViewPrompt(R.string.tcard_error_data);
            return;
        }
        String qrTitle = "";
        // The title is the text before the first '@': "abc@host" gives "abc". For "@host" the
        // first part is empty, so the title stays "". Without any '@' it also stays "".
        if (avatarId.contains("@")) {
            String[] spits = avatarId.split("@");
            if (spits.length > 0 && !TextUtils.isEmpty(spits[0])) {
                qrTitle = spits[0];
            }
        }
        Intent intent = new Intent(activity, QRCodeTmailActivity.class);
        intent.putExtra("qr_title", qrTitle);
        intent.putExtra("qr_message", avatarId);
        intent.putExtra("qr_type", type);

        // type 1: group QR code
        if (type == 1) {
            // For a group code the Intent is already built when the address turns out missing, but
            // it is dropped and never started.
            if (TextUtils.isEmpty(temail)) {
                ToastUtil.showTextViewPrompt(R.string.tcard_error_data);
                return;
            }
            intent.putExtra("qr_group_my_tmail", temail);
            intent.putExtra("qr_group_cout", memberCount);
        }
        // The group name extra is added for any type, not only groups, whenever a name is given.
        if (!TextUtils.isEmpty(groupName)) {
            intent.putExtra("qr_group_name", groupName);
        }
        activity.startActivity(intent);
    }


    @RouterPath("/getVCardInfo")
    public String getVCardInfo(Context context) {
        // Returns whatever JSON text VcardCharStringUtils.getJson produces for this fixed file
        // name.
        return VcardCharStringUtils.getJson("vcardvalue_cn.json", context);
    }

    @RouterPath("/BuilderDataToVCardStr")
    public void BuilderDataToVCardStr(Context context, Map<String, Object> dufaultAddrMap, Map<String, String> tipsMap, VPromise vPromise) {
        // A null promise skips the build entirely, since there would be nowhere to deliver the
        // result.
        if (vPromise != null) {
            new VCardServiceUtils().getVcardFileByCardInfos(context, dufaultAddrMap, tipsMap, vPromise);
        }
    }
    @RouterPath("/openQRGroup")
    public void openQRGroup(Activity activity, int type) {
        // Passes straight through with no checks on type.
        new OpenCardAssist().openQRGroup(activity, type);
    }


}
