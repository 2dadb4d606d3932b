/*
 * Turns a load request into a QR code drawable. loadData reads the packed inputs, builds a join
 * link string for a group, and asks ScanModuleRouter to render the resulting string. A drawable is
 * put back into the same payload under Keys.RESULT and resolved as SHOW_QRCODE; a null drawable or
 * an error rejects SHOW_QRCODE with -1.
 */
package com.garlatro.card.qr.myqr;

import android.graphics.drawable.Drawable;

import com.garlatro.card.export.router.ScanModuleRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.tmail.common.archframework.annotations.Action;
import com.tmail.common.archframework.avs.AbstractViewState;
import com.tmail.common.archframework.avs.ActionPromise;
import com.tmail.common.archframework.avs.LightBundle;

/**
 * 二维码页面
 */

public class QRCodeTmailActivityState extends AbstractViewState {

    /**
     * Appends the count, the current time in seconds, the user's Tmail, a constant 1 and the group
     * id to a fixed base, e.g. cout 3, groupId g1 and tmail a at 1000 s give
     * ?c=3&tt=1000&mt=a&t=1&gt=g1 after the base.
     */
    private static String buildGroupInfo(int cout,String groupId,String tmail, String groupName){
        return String.format("%1$s?c=%2$d&tt=%3$d&mt=%4$s&t=%5$d&gt=%6$s", "https://www.pgyer.com/secure_chat", cout, System.currentTimeMillis() / 1000,
                tmail, 1, groupId);
    }

    @Action(QRCodeTmailActivityAction.LOAD_DATA_ACTION)
    public void loadData(final LightBundle payload, final ActionPromise promise) {
        String temail = payload.getString(QRCodeTmailActivityAction.Keys.TEMAIL,"");
        int cout = payload.getInt(QRCodeTmailActivityAction.Keys.COUT,0);
        String groupName = payload.getString(QRCodeTmailActivityAction.Keys.GROUPNAME,"");
        // type defaults to -1 here, so a missing value produces a plain Tmail code.
        int type = payload.getInt(QRCodeTmailActivityAction.Keys.TYPE,-1);

        if (type == 1) {
            String tmail = payload.getString(QRCodeTmailActivityAction.Keys.TEMAIL_FOR_GROUP,"");
            // For groups the TEMAIL value is the group id, and it is replaced by the full link.
            temail = buildGroupInfo(cout,temail,tmail,groupName);
        }
       ScanModuleRouter router = new ScanModuleRouter();

        router.generateQRCodeDrawable(temail).call(new Resolve<Drawable>() {
            @Override
            public void call(Drawable drawable) {
                if (drawable != null) {
                    payload.putValue(QRCodeTmailActivityAction.Keys.RESULT,drawable);
                    promise.resolve(QRCodeTmailActivityAction.SHOW_QRCODE,payload);
                }else {
                    promise.reject(QRCodeTmailActivityAction.SHOW_QRCODE,-1,"");
                }
            }
        }, new Reject() {
            @Override
            public void call(Exception e) {
                promise.reject(QRCodeTmailActivityAction.SHOW_QRCODE,-1,"");
            }
        });

    }

}
