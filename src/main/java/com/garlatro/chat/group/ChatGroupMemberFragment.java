/*
 * Lists a group's members from the fragment arguments alone, without loading anything.
 * onCreateNavigationBarByBuilder copies myTmail, talkerTmail, chatType and members into fields.
 * onCreateContentView builds a RecyclerView whose adapter gets those fields and a copy of the
 * member list. A tap on a member row opens a read-only card for that member.
 */
package com.garlatro.chat.group;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.module.MessageModel;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * The members of a group (admins first, then the others); a tap opens the member's card. Opened by
 * MessageModel.openGroupMember with the arguments myTmail, talkerTmail, chatType and members.
 */
public class ChatGroupMemberFragment extends BaseTitleFragment {

    private String mMyTmail;
    private String mGroupTmail;
    private int mChatType;
    private List<TNPGroupChatMember> mMembers = new ArrayList<>();

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        Bundle args = getArguments();
        if (args != null) {
            // The fields are filled here rather than in onCreateContentView, so the content view
            // only sees them if this method has already run. Until then they are null, 0 and an
            // empty list.
            mMyTmail = args.getString("myTmail");
            mGroupTmail = args.getString("talkerTmail");
            mChatType = args.getInt("chatType");
            List<TNPGroupChatMember> members = (List<TNPGroupChatMember>) args.getSerializable("members");
            // A missing "members" entry keeps the empty list, so the screen shows no rows instead
            // of failing.
            if (members != null) {
                mMembers = members;
            }
        }
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        return builder.setTitle(getString(R.string.groups_label_group_book))
                .setNavigationBarListener(new INavigationBarBackListener() {
                    @Override
                    public void onBackClick() {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }
                });
    }

    @Override
    public View onCreateContentView() {
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        IMSkinUtils.setViewBgColor(recyclerView, "backgroundColor");
        final ChatGroupMemberAdapter adapter = new ChatGroupMemberAdapter(getContext(), mMyTmail, mGroupTmail, mChatType, null);
        adapter.setOnItemClickListener((parent, view, position, id) -> {
            // The adapter's items are Objects; a null or anything that is not a TNPGroupChatMember
            // is ignored.
            Object item = adapter.getItem(position);
            if (item instanceof TNPGroupChatMember) {
                openCard((TNPGroupChatMember) item);
            }
        });
        // The members are wrapped in a new ArrayList<Object> to match the adapter's element type,
        // so mMembers itself is not handed over.
        adapter.replaceList(new ArrayList<Object>(mMembers));
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    private void openCard(TNPGroupChatMember member) {
        ChatReaderBean bean = new ChatReaderBean();
        // The card is opened for the tapped member as seen from mMyTmail, with card id -1 and the
        // edit and self flags off. It uses the vCard and avatar id already held in the member
        // object.
        bean.setTargetTmail(member.getMemberTmail());
        bean.setMyTemail(mMyTmail);
        bean.setCardid(-1);
        bean.setEdit(false);
        bean.setIsmSelf(false);
        bean.setVcardInfo(member.getMemberVCard());
        bean.setAvartar(member.getAvatarId());
        MessageModel.getInstance().openVcardReader(getActivity(), bean, null);
    }
}
