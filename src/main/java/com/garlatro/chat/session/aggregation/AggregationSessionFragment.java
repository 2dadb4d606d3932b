/*
 * Shows a list of sessions handed in through the fragment arguments, titled according to the
 * session flag. initDataFromFront reads the AggregationIntentData into mSessionList and
 * mSessionFlag, which the navigation bar and the recycler view setup then use. Tapping a session
 * either opens its chat directly or, for contact type -1, dispatches LOAD_TEMAIL_DETAIL to the
 * bound view state and shows a loading dialog until the resolve or reject handler dismisses it. A
 * long press offers a delete option that removes the item from the adapter and dispatches a delete
 * action. The dispatcher binding made in onCreateContentView is released in onDestroy.
 */
package com.garlatro.chat.session.aggregation;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.chat.session.BusinessNoticeAction;
import com.garlatro.chat.session.BusinessNoticeAdapter;
import com.garlatro.email.sender.FocusLinearLayoutManager;
import com.garlatro.module.MessageModel;
import com.garlatro.service.message.CTNSession;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.tmail.common.archframework.annotations.ActionReject;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.ArrayList;
import java.util.List;

public class AggregationSessionFragment
        extends BaseTitleFragment implements Promise {
    private RecyclerView mSessionRecyclerView;
    private BusinessNoticeAdapter mSessionAdapter;
    private List<CTNSession> mSessionList;
    private int mSessionFlag;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        if(builder == null){
            builder = new NavigationBuilder();
        }
        builder.setDividerVisibility(View.GONE);
        // Flags 4118 and 4119 pick the two titles; any other value, including the default 0 when
        // no arguments were read, leaves the title unset.
        if (mSessionFlag == 4118) {
            builder.setTitle(getString(R.string.tmail_left_unfamiliar_title));
        } else if (mSessionFlag == 4119) {
            builder.setTitle(getString(R.string.tmail_left_spam_title));
        }
        builder.setType(1);
        builder.setNavigationBarListener((INavigationBarBackListener) this::backPress);

        return builder;
    }

    @Override
    public View onCreateContentView() {
        View mainContentView = View.inflate(getContext(), R.layout.chat_fragment_aggregation_session, null);
        ActionDispatcher.getInstance().bind(AggregationSessionAction.class, AggregationSessionViewState.class, this);
        mSessionRecyclerView = mainContentView.findViewById(R.id.chat_session_aggregation_list);
        initRecyclerView();
        return mainContentView;
    }

    private void initRecyclerView() {
        Context context = getContext();
        // With no context or an empty list, no adapter is created, so the list stays blank and
        // deleteSession later returns early because mSessionAdapter is null.
        if (context == null || mSessionList == null || mSessionList.isEmpty()) {
            return;
        }
        mSessionAdapter = new BusinessNoticeAdapter(context, new BusinessNoticeAdapter.OnSessionAdapterListener() {
            @Override
            public void onItemClick(View view, CTNSession session) {
                forwardSession(session);
            }

            @Override
            public void onItemLongClick(View view, CTNSession session) {
                sessionLongClick(session);
            }
        });
        mSessionAdapter.replaceList(mSessionList);
        FocusLinearLayoutManager sessionLayoutManager = new FocusLinearLayoutManager(context);
        mSessionRecyclerView.setLayoutManager(sessionLayoutManager);
        mSessionRecyclerView.setAdapter(mSessionAdapter);
    }

    private void forwardSession(CTNSession session) {
        // Sessions with contact type -1 are sent to the server fetch first; their chat opens only
        // in fetchDetailFromServer once the view state resolves, and a rejection just closes the
        // loading dialog.
        if (session.getContactType() == -1) {
            ActionDispatcher.getInstance().dispatch(AggregationSessionAction.fetchDetailFromServer(session));
            showLoadingDialog(true);
        } else {
            openSession(session);
        }
    }

    private void sessionLongClick(CTNSession session) {
        FragmentActivity activity = getActivity();
        if (session == null || activity == null) {
            return;
        }

        final List<String> items = new ArrayList<>();
        final String strDelete = getString(R.string.delete);
        items.add(strDelete);

        // The callback receives the chosen position, or null, which is ignored; the option is
        // matched by its text against strDelete rather than by index.
        MessageModel.getInstance().showOperateDialog(activity, items, null, 0, false,
                position -> {
                    if (position == null) {
                        return;
                    }
                    if (TextUtils.equals(strDelete, items.get(position))) {
                        deleteSession(session);
                    }
                });
    }

    private void deleteSession(CTNSession session) {
        if (mSessionAdapter == null || session == null) {
            return;
        }
        // The item is removed from the adapter by session id at once, and then the same id is sent
        // out as a BusinessNoticeAction.deleteItem action.
        mSessionAdapter.deleteItem(session.getSessionId());
        ActionDispatcher.getInstance().dispatch(BusinessNoticeAction.deleteItem(session.getSessionId()));
    }

    private void backPress() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    private void openSession(CTNSession session) {
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Opens the chat with the session's title, getMyTmail, getTalkerTmail and type; it does
        // nothing if the fragment has no activity.
        MessageModel.getInstance().openChatFragment(activity, session.getTitle(),
                session.getMyTmail(), session.getTalkerTmail(),
                session.getType(), 3);
    }

    @Override
    public void initDataFromFront() {
        // Without arguments, or without an AggregationIntentData under AGGREGATION_SESSION_DATA,
        // the list stays null and the flag stays 0.
        Bundle bundle = getArguments();
        if (bundle==null) {
            return;
        }
        AggregationIntentData aggregationIntentData = (AggregationIntentData) bundle.getSerializable(AggregationSessionBundleKey.AGGREGATION_SESSION_DATA);
        if (aggregationIntentData != null) {
            mSessionFlag = aggregationIntentData.getSessionFlag();
            mSessionList = aggregationIntentData.getSessionList();
        }
    }

    @ActionResolve(AggregationSessionAction.LOAD_TEMAIL_DETAIL)
    public void fetchDetailFromServer(LightBundle bundle) {
        // The view state resolves with the same bundle it received, so the session is read back by
        // Keys.A_SESSION.
        CTNSession session = (CTNSession) bundle.getValue(AggregationSessionAction.Keys.A_SESSION);
        dismissLoadingDialog();
        openSession(session);
    }

    @ActionReject(AggregationSessionAction.LOAD_TEMAIL_DETAIL)
    public void fetchDetailFromServerFailure(int errorCode, String errorMsg) {
        dismissLoadingDialog();
    }
    @Override
    public void onDestroy() {
        ActionDispatcher.getInstance().unBind(AggregationSessionAction.class, this);
        super.onDestroy();
    }
    @Override
    public void reject(String actionName, int errorCode, String errorMsg) {
    }

    @Override
    public void resolve(String actionName, LightBundle result) {
    }

    /**
     * Holds the argument key shared by AggregationSessionHelper, which writes the data, and
     * initDataFromFront, which reads it.
     */
    public @interface AggregationSessionBundleKey{
        String AGGREGATION_SESSION_DATA = "aggregation_session_data";
    }
}
