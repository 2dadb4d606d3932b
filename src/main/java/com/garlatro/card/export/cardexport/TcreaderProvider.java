/*
 * Router entry points under scheme "toon" and host "TcreaderProvider". Each builds or receives a
 * ChatReaderBean and opens the card reader through TcreaderOpenFrameAssist. The reader path fills
 * a bean from two addresses and a request code, then reuses the details path. The scan path
 * fetches the vCard text inside a Runnable given to TaskDispatcher.exec and parses it through
 * MessageModuleRouter. It then posts the toast or the screen opening back with
 * TaskDispatcher.postMain. Nothing is kept between calls.
 */
package com.garlatro.card.export.cardexport;

import android.app.Activity;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Scanner;

import com.email.t.message.R;
import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.card.bean.TcReaderModuleVCardInfo;
import com.garlatro.card.export.router.MessageModuleRouter;
import com.syvero.tdispatcher.TaskDispatcher;
import com.syvero.tutils.ui.ToastUtil;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.VPromise;
import com.solbeto.router.interfaces.IRouter;

@RouterModule(host = "TcreaderProvider", scheme = "toon")
public class TcreaderProvider implements IRouter {

    @RouterPath("/openVcardDetails")
    public void openVcardDetails(Activity activity, ChatReaderBean readerBean, VPromise vPromise) {
        // A null bean shows the error toast and returns before any assist is created.
        if(readerBean == null){
            ToastUtil.showErrorToast(activity.getResources().getString(R.string.tcreader_params_error));
            return;
        }
        TcreaderOpenFrameAssist assist = new TcreaderOpenFrameAssist();
        assist.openVcardDetails(activity, readerBean);
    }

    /** The card reader for an address as a web app asks for it (its result comes back under requestCode). */
    @RouterPath("/openVcardReader")
    public void openVcardReader(Activity activity, String targetTmail, String myTemail, int requestCode, VPromise vPromise) {
        // On this path the bean carries only the two addresses and the request code; no vCard text
        // is set.
        ChatReaderBean readerBean = new ChatReaderBean();
        readerBean.setTargetTmail(targetTmail);
        readerBean.setMyTemail(myTemail);
        readerBean.setRequestCode(requestCode);
        openVcardDetails(activity, readerBean, vPromise);
    }

    /**
     * A scanned card QR carries the address of the card's vCard text after "vcardUrl:": the reader
     * shows that card, as seen by my first address.
     */
    @RouterPath("/openTcreaderForScan")
    public void openTcreaderForScan(final Activity activity, String scanResult) {
        // Takes the text after the marker up to the first '#': "x vcardUrl:P#Q" yields "P", and
        // with no '#' the whole rest is kept.
        final String url = scanResult.substring(scanResult.indexOf("vcardUrl:") + "vcardUrl:".length()).split("#")[0];
        TaskDispatcher.exec(new Runnable() {
            @Override
            public void run() {
                final String vcard;
                // The "\\A" delimiter makes the whole stream one token, so next() returns the full
                // body; an empty body gives "". Try-with-resources closes the scanner and its
                // stream.
                try (Scanner in = new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A")) {
                    vcard = in.hasNext() ? in.next() : "";
                } catch (IOException e) {
                    TaskDispatcher.postMain(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtil.showErrorToast(activity.getResources().getString(R.string.tcreader_params_error));
                        }
                    });
                    return;
                }
                // getValue reads each route's result synchronously, so parsing and the address
                // lookup finish before the bean is built.
                TcReaderModuleVCardInfo card = (TcReaderModuleVCardInfo) new MessageModuleRouter().parseVcfToCdtpVCard(vcard).getValue();
                List myTemails = new MessageModuleRouter().getMyTemailList().getValue();
                final ChatReaderBean readerBean = new ChatReaderBean();
                readerBean.setVcardInfo(vcard);
                // The target is the first EMAIL entry's value; a missing card, a null list or an
                // empty list gives "".
                readerBean.setTargetTmail(card == null || card.EMAIL == null || card.EMAIL.isEmpty() ? "" : card.EMAIL.get(0).m_value);
                // My address is the first entry of the returned list, or "" when the list is null
                // or empty.
                readerBean.setMyTemail(myTemails == null || myTemails.isEmpty() ? "" : (String) myTemails.get(0));
                TaskDispatcher.postMain(new Runnable() {
                    @Override
                    public void run() {
                        new TcreaderOpenFrameAssist().openVcardDetails(activity, readerBean);
                    }
                });
            }
        });
    }
}
