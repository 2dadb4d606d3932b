/*
 * Fragment listing group chats in an alphabetic index, with single or multiple selection.
 * initDataFromFront binds it to the action/state pair, and onCreateContentView dispatches the load
 * action. refreshChatGroupListView builds the adapter when the state resolves with a non-empty
 * list. In multiple mode each tap toggles an item and keeps inviteMap in step, and the map's size
 * enables or disables the confirm button. The binding is removed in onDestroyView.
 */
package com.garlatro.base.templates.alphabeticindex;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.bean.chat.TNPGroupChat;
import com.syvero.toon.view.alphabetical.ClassifyRecyclerView;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlphabeticindexTestFragment extends BaseTitleFragment implements Promise, AdapterView.OnItemClickListener {

    private ClassifyRecyclerView mListView;
    private AlphabeticIndexAdapter mAdapter;

    private NavigationBuilder mNavBuilder;

    private String promiseTag;
    private String mTmail;
    /**
     * Checked groups keyed by group tmail; a group with an empty tmail is never added.
     */
    private Map<String, TNPGroupChat> inviteMap;
    /**
     * Gates the right button; onRightClick does nothing while false.
     */
    private boolean enableRight;

    // 1: single selection, 2: multiple selection
    private int selectType = 2;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no arguments the mode stays 2, but arguments lacking the key give 1.
            selectType = bundle.getInt("selectType", 1);
        }

        if (builder == null) {
            builder = new NavigationBuilder();
        }
        // Bar type 1 is used for single selection and 3 otherwise.
        builder.setType(selectType == 1 ? 1 : 3)
                .setTitle("title")
                .setRight("确定")
                .setRightColorResName("navBar_titleDisableColor")
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {
                        if (!enableRight) {
                            return;
                        }
                        List<TNPGroupChat> list = getCheckedTNPGroupChat();
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onBackClick() {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onTitleClick(String s) {

                    }
                });
        // mNavBuilder is set only after init, and checkTitleBtnStatus in single mode waits for it.
        mNavigationBar.init(builder);
        mNavBuilder = builder;
        return mNavBuilder;
    }


    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        // Created before any tap so setBatchInvite has a map to fill.
        inviteMap = new HashMap<>();
        // Makes this fragment the receiver of the state's resolves until onDestroyView unbinds it.
        ActionDispatcher.getInstance().bind(AlphabeticIndexFragmentAction.class, AlphabeticIndexFragmentState.class, this);
    }

    /**
     * 获取主页面
     */
    @Override
    public View onCreateContentView() {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_alphabetic_index, null);
        mListView = (ClassifyRecyclerView) root.findViewById(R.id.indexlist);
        RecyclerView rv = mListView.getListView();
        if (rv != null) {
            rv.setSelected(true);
            rv.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        // The confirm button starts disabled until something is checked.
        checkTitleBtnStatus(false);

        AlphabeticIndexFragmentAction emptyFragmentAction = AlphabeticIndexFragmentAction.getAction("flag");
        // The result arrives asynchronously in refreshChatGroupListView.
        ActionDispatcher.getInstance().dispatch(emptyFragmentAction);

        return root;
    }

    @ActionResolve(AlphabeticIndexFragmentAction.AAAA_ACTION)
    public void refreshChatGroupListView(LightBundle bundle){
        List<TNPGroupChat> list = (List<TNPGroupChat>) bundle.getValue(AlphabeticIndexFragmentAction.Keys.A_SESSION_FALG);
        // The state shown always sends an empty list, so this returns before any adapter is set.
        if(list == null || list.size() == 0){
            return;
        }
        // A fresh adapter is built per result, carrying the current selection mode.
        mAdapter = new AlphabeticIndexAdapter(getContext(), list, selectType);
        mAdapter.setOnItemClickListener(this);
        mListView.setAdapter(mAdapter);
    }

    public void checkTitleBtnStatus(boolean isClickable) {
        // In single mode this does nothing until the builder and bar exist; multiple mode does not
        // check.
        if (selectType == 1) {
            if ((mNavBuilder == null) || (mNavigationBar == null)) {
                return;
            }
        }
        enableRight = isClickable;
        if (!isClickable) {
            mNavigationBar.refreshRightColorName("navBar_titleDisableColor");
        } else {
            mNavigationBar.refreshRightColorName("navBar_rightTitleColor");
        }
    }

    @Override
    public void reject(String tag, int code, String message) {

    }

    @Override
    public void resolve(String tag, LightBundle bundle) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        List<TNPGroupChat> list = mAdapter.getList();
        if (list != null && list.size() > 0) {
            TNPGroupChat item = list.get(position);
            if (item == null) {
                return;
            }
            // In single mode a tap changes no state.
            if (selectType != 1) {
                item.setChecked(!item.isChecked());
                setBatchInvite(item);
                // Redraws only this row with its new check icon.
                mAdapter.replaceItem(item, position);
            }
        }
    }

    public void setBatchInvite(TNPGroupChat groupChat) {
        if ((inviteMap == null) || TextUtils.isEmpty(groupChat.getGroupTmail())) {
            return;
        }
        if (groupChat.isChecked()) {
            inviteMap.put(groupChat.getGroupTmail(), groupChat);
        } else {
            if (inviteMap.containsKey(groupChat.getGroupTmail())) {
                inviteMap.remove(groupChat.getGroupTmail());
            }
        }
        // Any remaining checked group keeps the button enabled. Example: check two, uncheck one,
        // and the size of 1 stays enabled.
        checkTitleBtnStatus(inviteMap.size() > 0);
    }

    /**
     * Built from a HashMap, so the order does not follow the list order.
     */
    public List<TNPGroupChat> getCheckedTNPGroupChat() {
        List<TNPGroupChat> list = new ArrayList<TNPGroupChat>();
        if (!inviteMap.isEmpty()) {
            for (Map.Entry<String, TNPGroupChat> entry : inviteMap.entrySet()) {
                list.add(entry.getValue());
            }
        }
        return list;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the bind in initDataFromFront so the dispatcher no longer delivers to this
        // fragment.
        ActionDispatcher.getInstance().unBind(AlphabeticIndexFragmentAction.class, this);
    }
}
