/*
 * Declares a view and presenter pair for the blacklist: the view shows loading, a list and removal
 * of one entry; the presenter loads by account, changes a contact's blacklist status and opens a
 * reader.
 */
package com.garlatro.user.tmailsetting.blacklist;

import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.service.entitys.CdtpContact;
import com.syvero.toon.scan.contract.IBasePresenter;
import com.syvero.toon.scan.contract.IBaseView;

import java.util.List;

public interface ChatContactBlackListContract {

    interface View extends IBaseView<Presenter> {

        void showLoading();

        void cancelLoading();

        void showList(List<CdtpContact> tmailBlackListBeans);

        /**
         * Receives the contact returned after its blacklist flag was cleared.
         */
        void revocationBlacklist(CdtpContact newContact);
    }


    interface Presenter extends IBasePresenter<View> {

        void getList(String tmail);

        void setBlackStatus(CdtpContact contactBean);

        void jumpToVcardReader(ChatReaderBean bean);
    }
}
