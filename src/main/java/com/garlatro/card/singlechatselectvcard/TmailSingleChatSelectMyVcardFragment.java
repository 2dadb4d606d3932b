/*
 * Screen for picking one of the user's cards for a single chat and returning it to a
 * SingleFragmentActivity. Building the navigation bar binds this fragment to the action
 * dispatcher. onResume then dispatches a card request, and the state's reply reaches
 * refreshVCardlListView, which fills the adapter. Taps in the adapter come back through
 * itemListener, which either opens card creation or stores the choice and enables the confirm
 * button. The binding is dropped in onDestroyView.
 */
package com.garlatro.card.singlechatselectvcard;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.module.MessageModel;
import com.garlatro.service.entitys.CdtpCard;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.annotations.ActionResolve;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.List;

public class TmailSingleChatSelectMyVcardFragment extends BaseTitleFragment implements Promise {
    public static final String SELECT_SET_RESULT = "select_my_vcard";
    private String tmail;
    private String title;
    private String confirm;
    /**
     * False until a card is picked. While false, the confirm button is drawn in the disabled color
     * and its click does nothing.
     */
    private boolean enableRight;
    private NavigationBuilder mNavBuilder;
    private View containerView;

    private CdtpCard selectedCard;
    private RecyclerView tmailListView;
    private TmailSelectMyVcardAdapter mAdapter;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder mNavBuilder) {
        // Links the action class to its state and to this fragment as the receiver of replies;
        // unBind in onDestroyView undoes it.
        ActionDispatcher.getInstance().bind(TmailSingleChatSelectMyCardAction.class, TmailSingleChatSelectMyCardState.class, this);

        Bundle bundle = getArguments();
        if (null != bundle) {
            tmail = bundle.getString("tmail");
            title = bundle.getString("title");
            confirm = bundle.getString("confirm");
        }

        // Missing or empty arguments fall back to the built-in title and OK label.
        title = !TextUtils.isEmpty(title) ? title : getString(R.string.tmail_select_vcard);
        confirm = !TextUtils.isEmpty(confirm) ? confirm : getString(R.string.ok);

        if (mNavBuilder == null) {
            mNavBuilder = new NavigationBuilder();
        }
        mNavBuilder.setType(3).setTitle(title)
                .setRight(confirm).setRightColorResName("navBar_titleDisableColor")
                .setNavigationBarListener(new INavigationBarRightListener() {
                    @Override
                    public void onBackClick() {
                        if (getActivity() != null) {
                            getActivity().onBackPressed();
                        }
                    }

                    @Override
                    public void onRightClick() {
                        // A card is handed back only when one is chosen and the host is a
                        // SingleFragmentActivity. The screen then closes in every enabled case,
                        // with or without a result.
                        if (!enableRight) {
                            return;
                        }
                        if (selectedCard != null && getActivity() instanceof SingleFragmentActivity) {
                            ((SingleFragmentActivity) getActivity()).onFragmentResult(SELECT_SET_RESULT, selectedCard);
                        }
                        onBackClick();
                    }

                    @Override
                    public void onTitleClick(String s) {

                    }
                });

        mNavigationBar.init(mNavBuilder);
        this.mNavBuilder = mNavBuilder;
        return this.mNavBuilder;
    }

    @Override
    public View onCreateContentView() {
        containerView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_tmail_select_tmail, null);
        tmailListView = (RecyclerView) containerView.findViewById(R.id.select_tmail_recyc);
        tmailListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Runs before any selection, so if the bar already exists the confirm button gets the
        // disabled color. It returns early if the bar has not been built yet.
        checkTitleBtnStatus();
        mAdapter = new TmailSelectMyVcardAdapter(getActivity(), null, itemListener);
        tmailListView.setAdapter(mAdapter);
        return containerView;
    }


    private TmailSelectMyVcardAdapter.OnTmailQRListItemClickListener itemListener = new TmailSelectMyVcardAdapter.OnTmailQRListItemClickListener() {
        @Override
        public void onItemClick(CdtpCard bean,boolean isCreateClick) {
            // Card creation opens only when a tmail is known, with request code 101. Every other
            // tap enables confirm and stores bean as the choice.
            if(isCreateClick && !TextUtils.isEmpty(tmail)){
                MessageModel.getInstance()
                        .openCreateCard(TmailSingleChatSelectMyVcardFragment.this.getActivity(), tmail, 101);

            }else {
                if (!enableRight) {
                    enableRight = true;
                    checkTitleBtnStatus();
                }
                selectedCard = bean;
            }
        }
    };

    private void checkTitleBtnStatus() {
        if (mNavBuilder == null || mNavigationBar == null) {
            return;
        }
        if(!enableRight) {
            mNavigationBar.refreshRightColorName("navBar_titleDisableColor");
        }else{
            mNavigationBar.refreshRightColorName("navBar_rightTitleColor");
        }
    }


    @ActionResolve(TmailSingleChatSelectMyCardAction.ACTION_SC_SELECT_VCARD_GET_REFRESH_LISTVIEW)
    public void refreshVCardlListView(LightBundle bundle) {
        // Empty replies are ignored, so the adapter keeps its previous rows.
        if (bundle == null || bundle.size() == 0) {
            return;
        }
        List<CdtpCard> cards = (List<CdtpCard>) bundle.getValue(TmailSingleChatSelectMyCardAction.KEY_SC_SELECT_VCARD_MY_VCARD);
        if (cards != null && cards.size() > 0) {
            mAdapter.refreshData(cards);
        }
    }

    @Override
    public void resolve(String type, LightBundle bundle) {

    }

    @Override
    public void reject(String code, int errorCode, String message) {
        // Shows a fixed error text, and only when the rejection carries a message.
        if (!TextUtils.isEmpty(message)) {
            ToastUtil.showErrorToast(getResources().getString(R.string.error_get_my_vcard));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requested on every resume, so the list reloads after returning from the create-card
        // screen.
        ActionDispatcher.getInstance().dispatch(TmailSingleChatSelectMyCardAction.getMyVcard(tmail));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActionDispatcher.getInstance().unBind(TmailSingleChatSelectMyCardAction.class, this);
    }
}
