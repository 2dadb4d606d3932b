/*
 * Pairs the group member picker screen with its presenter. The presenter loads the members, maps a
 * touched index letter to a list section and builds search results, handing each back through the
 * View methods.
 */
package com.garlatro.chat.group.groupRelate;

import com.garlatro.service.message.TmailDetail;
import com.syvero.presetting.base.IBasePresenter;
import com.syvero.presetting.base.IBaseView;

import java.util.List;

public interface ChatAtMemberContract {
    interface View extends IBaseView<Presenter> {
        void showGetMembersLoadingDialog();

        void cancelGetMembersLoadingDialog();

        void showMembers(List<TmailDetail> members);

        void setListSection(int section);

        /**
         * type carries the search word the results belong to. ChatAtMemberFragment ignores
         * non-empty results whose word no longer matches its search box.
         */
        void showSearchResult(String type, List<TmailDetail> obtainContactList);
    }

    interface Presenter extends IBasePresenter<View> {
        void getChatGroupMembers(String myTmail, String groupTmail, boolean isCreate);

        void setListSection(List<TmailDetail> list, String word);

        void onChooseMember(TmailDetail item);

        void obtainSearchResult(List<TmailDetail> members, String word);
    }
}
