/*
 * Shows the user's cards for one tmail address as a list and posts the chosen card on RxBus when
 * the right navigation button is tapped. Navigation-bar setup binds the fragment to the action
 * dispatcher. onViewCreated then dispatches the getMyVcard request, and the state answers through
 * refreshVCardlListView or reject. The adapter reports taps to itemListener, which either opens
 * card creation or records selectedCard and turns the right button on. Coming back from card
 * creation re-fetches the list, and onDestroyView unbinds the fragment.
 */
package com.garlatro.card.groupchatselectvcard;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.module.MessageModel;
import com.garlatro.service.entitys.CdtpCard;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.List;

public class TmailGroupChatSelectVcardFragment extends BaseTitleFragment implements Promise {
    private String tmail;
    private String uid;
    private RecyclerView tmailListView;
    private View containerView;
    private NavigationBuilder mNavBuilder;
    private boolean enableRight;
    private TmailSelectVcardAdapter mAdapter;
    private CdtpCard selectedCard;

    private TmailSelectVcardAdapter.OnTmailQRListItemClickListener itemListener = new TmailSelectVcardAdapter
            .OnTmailQRListItemClickListener() {
        @Override
        public void onItemClick(CdtpCard bean, boolean isCreate) {
            if (isCreate) {
                // Request code 101 is passed on here. onActivityResult re-fetches the list
                // whatever code or result comes back, so a newly created card appears.
                MessageModel.getInstance().openCreateCard(getActivity(), tmail, 101);
            } else {
                // enableRight is true once a card has been picked. While it is true the right
                // button acts and uses the active colour.
                if (!enableRight) {
                    enableRight = true;
                    checkTitleBtnStatus();
                }
                selectedCard = bean;
            }
        }
    };


    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder navBuilder) {
        // Binds this fragment so the dispatcher can route the state's resolve and reject calls
        // back to it.
        initAction();
        if (navBuilder == null) {
            navBuilder = new NavigationBuilder();
        }
        // The right button starts in the disabled colour. checkTitleBtnStatus switches it to the
        // active colour after the first card is picked.
        navBuilder.setType(3)
                .setTitle(getString(R.string.tmail_select_vcard))
                .setRight(getString(R.string.ok))
                .setRightColorResName("navBar_titleDisableColor")
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onRightClick() {
                        // Nothing is sent until a card has been picked, so selectedCard is set by the
                        // time it is posted.
                        if (!enableRight) {
                            return;
                        }
                        // Posts the CdtpCard instance the adapter handed to itemListener, with its
                        // select flag already set to true.
                        RxBus.getInstance().send(selectedCard);
                        onBackClick();
                    }

                    @Override
                    public void onBackClick() {
                        if (getActivity() != null) {
                            // Clearing the flag before leaving makes onRightClick ignore any
                            // further taps.
                            enableRight = false;
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onTitleClick(String title) {

                    }
                });
        mNavigationBar.init(navBuilder);
        mNavBuilder = navBuilder;
        return mNavBuilder;
    }

    private void initAction() {
        ActionDispatcher.getInstance().bind(TmailGroupChatSelectVcardAction.class, TmailGroupChatSelectVcardState.class, this);
    }


    @Override
    public View onCreateContentView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            tmail = bundle.getString("tmail");
            uid = bundle.getString("uid");
        }
        containerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_tmail_select_tmail, null);
        tmailListView = (RecyclerView) containerView.findViewById(R.id.select_tmail_recyc);
        tmailListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // This only recolours the button if the navigation bar has already been built. Otherwise
        // it returns early.
        checkTitleBtnStatus();
        // The adapter starts with no list, so getItemCount reports 0 until refreshData fills it.
        mAdapter = new TmailSelectVcardAdapter(getActivity(), null, itemListener);
        tmailListView.setAdapter(mAdapter);
        return containerView;
    }

    @ActionResolve(TmailGroupChatSelectVcardAction.ACTION_GC_SELECT_VCARD_REFRESH_VCARD_LIST)
    public void refreshVCardlListView(LightBundle bundle) {
        if (bundle == null) {
            return;
        }

        // A missing or empty list leaves the rows already shown in place, because the adapter is
        // not refreshed.
        List<CdtpCard> list = (List<CdtpCard>) bundle.getValue(TmailGroupChatSelectVcardAction.KEY_GC_SELECT_VCARD_MY_VCARD);
        if (list != null && !list.isEmpty()) {
            mAdapter.refreshData(list);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // tmail and uid come from the arguments read in onCreateContentView. They stay null if no
        // arguments were given.
        ActionDispatcher.getInstance().dispatch(TmailGroupChatSelectVcardAction.getMyVcard(tmail, uid));
    }

    private void checkTitleBtnStatus() {
        // Nothing is recoloured until onCreateNavigationBarByBuilder has stored the builder.
        if (mNavBuilder == null || mNavigationBar == null) {
            return;
        }
        if (!enableRight) {
            mNavigationBar.refreshRightColorName("navBar_titleDisableColor");
        } else {
            mNavigationBar.refreshRightColorName("navBar_rightTitleColor");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActionDispatcher.getInstance().dispatch(TmailGroupChatSelectVcardAction.getMyVcard(tmail, uid));
    }

    @Override
    public void resolve(String action, LightBundle lightBundle) {

    }

    @Override
    public void reject(String action, int code, String reason) {
        // The state's reason text and code are never shown. Any non-empty reason produces the same
        // fixed error toast.
        if (TextUtils.isEmpty(reason)) {
            return;
        }
        ToastUtil.showErrorToast(getResources().getString(R.string.error_get_my_vcard));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding here means the dispatcher no longer holds this fragment once its view is gone.
        ActionDispatcher.getInstance().unBind(TmailGroupChatSelectVcardAction.class, this);
    }
}
