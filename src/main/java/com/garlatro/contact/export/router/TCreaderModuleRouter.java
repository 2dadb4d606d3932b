package com.garlatro.contact.export.router;

import android.app.Activity;

import com.garlatro.bean.chat.ChatReaderBean;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;

import java.util.HashMap;

public class TCreaderModuleRouter extends BaseModuleRouter {

    private static final String host = "TcreaderProvider";
    private static final String scheme = "toon";

    private static final String path_openVcardDetails = "/openVcardDetails";

    /**
     * 打开名片详情
     *
     * @param activity
     */
    public void openVcardDetails(Activity activity, String senderTmail, String myTmail, int cardType, String vcardId, boolean isSelf, int bizType) {
        // The same values also go in under flat keys next to the bean; bizType fills both
        // resultCode here and requestCode in the bean.
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("targetTmail", senderTmail);
        params.put("myTemail", myTmail);
        params.put("cardid", cardType);
        params.put("vcardInfo", vcardId);
        params.put("isEdit", isSelf);
        params.put("resultCode", bizType);
        // The route takes these values in one ChatReaderBean under "openReaderParams".
        ChatReaderBean readerBean = new ChatReaderBean();
        readerBean.setTargetTmail(senderTmail);
        readerBean.setMyTemail(myTmail);
        readerBean.setCardid(cardType);
        readerBean.setVcardInfo(vcardId);
        readerBean.setEdit(isSelf);
        readerBean.setRequestCode(bizType);
        params.put("openReaderParams", readerBean);
        // Both the Resolve and the Reject are empty, so the caller learns nothing about success or
        // failure.
        AndroidRouter.open(scheme, host, path_openVcardDetails, params).call(new Resolve<String>() {
            @Override
            public void call(String openVcardDetails) {

            }
        }, new Reject() {
            @Override
            public void call(Exception e) {

            }
        });
    }

    public void openVcardReader(Activity activity, ChatReaderBean chatReaderBean , Resolve<Long> mLongResolve) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("activity", activity);
        params.put("openReaderParams", chatReaderBean);
        //TODO 这个方法的host 和 上面的是重复的
        AndroidRouter.open(scheme, host, path_openVcardDetails, params).call(mLongResolve, new Reject() {
            @Override
            public void call(Exception e) {

            }

        });
    }
}
