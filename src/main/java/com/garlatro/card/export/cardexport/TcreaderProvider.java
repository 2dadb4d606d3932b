package com.garlatro.card.export.cardexport;

import android.app.Activity;

import com.email.t.message.R;
import com.garlatro.bean.chat.ChatReaderBean;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IRouter;

/**
 * Exposed to the router as scheme "toon", host "TcreaderProvider". The host is matched exactly as
 * written here.
 */
@RouterModule(host = "TcreaderProvider", scheme = "toon")
public class TcreaderProvider implements IRouter {

    @RouterPath("/openVcardDetails")
    public void openVcardDetails(Activity activity, ChatReaderBean readerBean, VPromise vPromise) {
        // On a null bean only a toast is shown, and vPromise is neither resolved nor rejected.
        if(readerBean == null){
            ToastUtil.showErrorToast(activity.getResources().getString(R.string.tcreader_params_error));
            return;
        }
        TcreaderOpenFrameAssist assist = new TcreaderOpenFrameAssist();
        assist.openVcardDetails(activity, readerBean);
    }
}
