/*
 * Shows the members of a private chat in a titled fragment. It reads the viewer, group, initiator
 * and member string from its arguments, loads the viewer's own cards in the background, binds
 * itself to the member action and dispatches the member-list request. The result arrives in
 * showMemberList, which creates or refreshes the adapter. A tap opens a vCard reader for that
 * member once the card load has ended and records the row in clickPos. A RESULT_OK reply carrying
 * a vCard updates that row's member and redraws it.
 */
package com.garlatro.chat.common.chatbase;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.chat.utils.PinyinUtils;
import com.garlatro.module.MessageModel;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;
import com.garlatro.service.entitys.CdtpVCardInfo;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.ThemeConfigUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PrivateChatMemberFragment extends BaseTitleFragment implements Promise {
    private RecyclerView recyclerView;
    private PrivateChatMemberAdapter mMemberAdapter;
    /**
     * These stay empty until initDataFromFront copies the arguments; bundle.getString returns null
     * for a missing key, so any of them can become null.
     */
    private String mMyTmail = "", mGroupTmail = "", mChatFrom = "", mChatMember = "";
    /**
     * Holds the list delivered by the view state; tap handling and onActivityResult both index
     * into it by row position.
     */
    private List<TNPGroupChatMember> mMemberList;
    /**
     * Holds the viewer's own cards for mMyTmail, filled by getCardList; it stays null if that load
     * fails or never runs.
     */
    private List<CdtpCard> mCardList;
    /**
     * Becomes true once the card load ends, whether it succeeded or failed; until then
     * openVcardReader ignores taps.
     */
    private boolean clickable = false;
    /**
     * Holds the row whose reader was last opened, or -1 before any tap; onActivityResult updates
     * only this row.
     */
    private int clickPos = -1;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        if (null == builder) {
            builder = new NavigationBuilder();
        }

        builder.setType(6);

        builder.setTitle(getString(R.string.private_chat_member));

        builder.setType(1);
        builder.setNavigationBarListener(new INavigationBarBackListener() {
            @Override
            public void onBackClick() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        return builder;
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(getActivity(), R.layout.fragment_private_chat_member, null);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setBackgroundColor(ThemeConfigUtil.getColor("backgroundColor_dark"));

        // Requests the member list, whose result comes back through showMemberList. If mMyTmail or
        // mGroupTmail is still empty at this point, the view state rejects the request, the empty
        // reject handler does nothing, and the list stays empty.
        ActionDispatcher.getInstance().dispatch(PrivateChatMemberAction.getChatMemberList(mMyTmail, mGroupTmail, mChatFrom, mChatMember));
        return view;
    }

    @Override
    public void initDataFromFront() {
        super.initDataFromFront();
        Bundle bundle = getArguments();
        if (bundle != null) {
            mMyTmail = bundle.getString("myTmail");
            mGroupTmail = bundle.getString("groupTmail");
            mChatFrom = bundle.getString("chatFrom");
            mChatMember = bundle.getString("chatMember");
            // With no arguments bundle this load never starts, so clickable stays false and no
            // reader can be opened.
            getCardList(mMyTmail);
        }
        // Routes PrivateChatMemberAction results handled by PrivateChatMemberViewState to this
        // fragment; onDestroyView releases the binding.
        ActionDispatcher.getInstance().bind(PrivateChatMemberAction.class, PrivateChatMemberViewState.class, this);
    }

    @Override
    public void resolve(String action, LightBundle bundle) {

    }

    @Override
    public void reject(String action, int errorCode, String errorMsg) {

    }

    @ActionResolve(PrivateChatMemberAction.GET_CHAT_MEMBER_LIST)
    public void showMemberList(LightBundle bundle) {
        // Unchecked cast of the list that the view state stored under S_MEMBER_LIST.
        mMemberList = (List<TNPGroupChatMember>) bundle.getValue(PrivateChatMemberAction.Keys.S_MEMBER_LIST);
        // The first result creates the adapter and its click listener. Later results only swap the
        // list, and reattach the adapter if the RecyclerView holds a different one.
        if (mMemberAdapter == null) {
            mMemberAdapter = new PrivateChatMemberAdapter(getContext(), mMyTmail, mGroupTmail, mMemberList);
            mMemberAdapter.replaceList(mMemberList);
            recyclerView.setAdapter(mMemberAdapter);

            mMemberAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads mMemberList when the tap happens, so after a later result replaces the
                    // list, a tap opens the member from the new list.
                    openVcardReader(mMemberList.get(position), position);
                }
            });
        } else {
            mMemberAdapter.replaceList(mMemberList);
            if (recyclerView.getAdapter() != mMemberAdapter) {
                recyclerView.setAdapter(mMemberAdapter);
            }
        }
    }

    /**
     * Builds the reader request for one member. A member with no tmail is ignored.
     */
    protected void openVcardReader(final TNPGroupChatMember member, int position) {
        if (TextUtils.isEmpty(member.getMemberTmail())) {
            return;
        }
        //名片列表加载结束之前不允许点击打开名片详情
        if (!clickable) {
            return;
        }

        // True when the tapped tmail is any of the account's temails from TmailInitManager, not
        // only mMyTmail.
        final boolean ismSelf = isMySelfCard(member.getMemberTmail());
        ChatReaderBean readerBean = new ChatReaderBean();
        // Recorded before the reader opens so onActivityResult knows which row to update.
        clickPos = position;
        // The identity fields come from the member. For my own card, the card id and default flag
        // are taken from the card whose temail equals mMyTmail when one matches.
        readerBean.setMyTemail(mMyTmail);
        readerBean.setTargetTmail(member.getMemberTmail());
        readerBean.setVcardInfo(member.getMemberVCard());
        // The member's card id is cast to int; for the viewer's own card the loop below may
        // replace it with the matching card's id.
        readerBean.setCardid((int)member.getMemberCardId());
        readerBean.setEdit(false);
        readerBean.setIsmSelf(ismSelf);
        if (ismSelf && mCardList != null && mCardList.size() > 0) {
            for (CdtpCard card : mCardList) {
                if (TextUtils.equals(mMyTmail, card.getTemail())) {
                    readerBean.setCardid(card.getCardId());
                    readerBean.setDefault(card.isDefault());
                    break;
                }
            }
        }
        //与我关系和是否显示编辑按钮问题有点复杂
        CdtpContact mContact = ContactManager.getInstance().getContact(member.getMemberTmail(), mMyTmail);
        //我自己的名片都可以编辑；不在联系人列表中的名片不能编辑
        if (!TextUtils.equals(mMyTmail, member.getMemberTmail()) && mContact == null) {
            // This overrides the setEdit call made above.
            readerBean.setEdit(false);
        } else {
            // The card is editable when it is mMyTmail itself or when the member is found among
            // contacts. For example, another of the account's tmails that is not a contact stays
            // read-only even though ismSelf is true.
            readerBean.setEdit(true);
        }
        // Uses the same nickname-or-tmail-suffix rule as the adapter's row title.
        readerBean.setNameInGroup(TextUtils.isEmpty(member.getNickname()) ? ChatUtils.getTmailSuffix(member.getMemberTmail()) : member.getNickname());
        readerBean.setAvartar(member.getAvatarId());
        readerBean.setTmailInGroup(member.getMemberTmail());
        readerBean.setSource(2);
        MessageModel.getInstance().openVcardReader(getActivity(), readerBean, null);
    }

    /**
     * Creates a new TmailInitManager on each call and checks whether the target is in its temail
     * list; a null list counts as not the viewer's own card.
     */
    private boolean isMySelfCard(String targetTmail) {
        TmailInitManager mTmailInitManager = new TmailInitManager();
        List<String> mListTemails = mTmailInitManager.getTemails();
        if (mListTemails != null && mListTemails.contains(targetTmail)) {
            return true;
        }
        return false;
    }

    /**
     * 获得我的名片列表
     */
    public void getCardList(String mTemail) {
        // No tmail means no load, which leaves clickable false.
        if (TextUtils.isEmpty(mTemail)) {
            return;
        }
        // Fetches the cards on the computation scheduler and delivers them on the main thread, so
        // clickable and mCardList are written only on the UI thread.
        rx.Observable.just(mTemail)
                .map(temail -> ContactManager.getInstance().getMyCardsOfTmail(temail))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<CdtpCard>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed load still unlocks taps; mCardList then stays null, and the
                        // viewer's own cards keep the member's card id.
                        clickable = true;
                    }

                    @Override
                    public void onNext(List<CdtpCard> CdtpCards) {
                        clickable = true;
                        mCardList = CdtpCards;
                    }
                });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String vcard = data.getStringExtra("vCardInfo");
                // Applied only for a non-empty vCard and a clickPos inside the current list, so a
                // clickPos past the end of a shorter replacement list is ignored.
                if (!TextUtils.isEmpty(vcard) && mMemberList != null && mMemberList.size() > 0 && clickPos >= 0 && clickPos < mMemberList.size()) {
                    CdtpVCardInfo cdtpVCardInfo = ContactManager.getInstance().parseVcard(vcard);
                    TNPGroupChatMember memberGroup = mMemberList.get(clickPos);
                    // Sets the avatar id and title from the parsed PHOTO and N values, then
                    // recomputes the title's pinyin so it matches the new title.
                    memberGroup.setAvatarId(cdtpVCardInfo.PHOTO.m_value);
                    memberGroup.setTitle(cdtpVCardInfo.N.m_value);
                    memberGroup.setMemberVCard(vcard);
                    memberGroup.setTitlePinYin(PinyinUtils.getIntance().getPinyin(memberGroup.getTitle()));
                    // Redraws only the changed row instead of the whole list.
                    mMemberAdapter.notifyItemChanged(clickPos, 1);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding made in initDataFromFront when the view is destroyed.
        ActionDispatcher.getInstance().unBind(PrivateChatMemberAction.class, PrivateChatMemberFragment.this);
    }
}
