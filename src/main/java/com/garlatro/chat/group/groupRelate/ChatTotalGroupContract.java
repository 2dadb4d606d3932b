/*
 * Contract between the group list screen and its presenter. The presenter sets the user's tmail,
 * creates groups, removes and quits them, and starts the event bus, while the view shows loading
 * state, the full group list and search results.
 */
package com.garlatro.chat.group.groupRelate;

import com.garlatro.bean.SearchGroupInfoBean;
import com.garlatro.bean.chat.TNPGroupChat;
import com.syvero.presetting.base.IBasePresenter;
import com.syvero.presetting.base.IBaseView;

import java.util.List;

public interface ChatTotalGroupContract {

    interface Presenter extends IBasePresenter<View> {

        void setTmail(String tmail);

        void createGroupChat(String tmailList);

        void initRxBus();

        void removeAndQuitChatGroup(String feedId, String myTmail);
    }

    interface View extends IBaseView<Presenter> {


        void showLoading(String message);

        void cancelLoading();

        void showTotalData(List<TNPGroupChat> groupFeedList);

        void showSearchData(List<SearchGroupInfoBean> groupFeeds, String search);
    }
}
