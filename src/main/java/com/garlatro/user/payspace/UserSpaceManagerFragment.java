/*
 * Shows a mailbox's storage use as a progress bar and a line of text. onCreate binds
 * UserSpaceManagerAction to UserSpaceManagerViewState with this fragment as the promise, and
 * onDestroy unbinds it. initDataFromFront reads the address from the "myTmail" argument and, if
 * one is present, dispatches the fetch action. The view state's reply comes back through resolve,
 * which formats the used and total figures and sets the bar. reject does nothing, so a failed
 * fetch leaves the views as the layout defines them.
 */
package com.garlatro.user.payspace;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.bean.UserSpaceBean;
import com.garlatro.chat.utils.IMSkinUtils;
import com.syvero.toon.view.navigationBar.INavigationBarBackListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.TAppManager;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

public class UserSpaceManagerFragment extends BaseTitleFragment implements Promise {

    private ProgressBar progressBarUserSpace;
    private TextView tvUserSpaceInfo;
    private String myTemail;
    public static final float MIN_USER_SPACE = 0.01f;
    /**
     * Divisor for the displayed figures, 1024 × 1024: a raw value of 5242880 prints as "5.00".
     */
    public static final float MILL_KB = 1024.0f * 1024.0f;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // Creates a builder when the base passes none, so the title and the back handler are set
        // in every case.
        if (builder == null) {
            builder = new NavigationBuilder();
        }

        builder.setTitle(getString(R.string.user_space_manager)).
                setType(1).setNavigationBarListener(new INavigationBarBackListener() {
            @Override
            public void onBackClick() {
                // getActivity() is null once the fragment is detached, so a late click does
                // nothing rather than throwing.
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        return builder;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Routes UserSpaceManagerAction to UserSpaceManagerViewState and sends its replies to this
        // fragment's resolve and reject; onDestroy undoes it.
        ActionDispatcher.getInstance().bind(UserSpaceManagerAction.class, UserSpaceManagerViewState.class, this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ActionDispatcher.getInstance().unBind(UserSpaceManagerAction.class, this);
    }

    @Override
    public View onCreateContentView() {
        View view = View.inflate(getContext(), R.layout.fragment_user_space_manager, null);
        progressBarUserSpace = (ProgressBar) view.findViewById(R.id.progress_user_space);
        tvUserSpaceInfo = (TextView) view.findViewById(R.id.tv_user_space_info);
        IMSkinUtils.setViewBgColor(view, "backgroundColor_dark");
        IMSkinUtils.setTextColor(tvUserSpaceInfo, "text_subtitle_color");
        IMSkinUtils.setViewBgColor(view.findViewById(R.id.rl_user_space_manager), "backgroundColor");
        IMSkinUtils.setViewBgColor(view.findViewById(R.id.rl_current_solution), "backgroundColor");
        TextView label_space = (TextView) view.findViewById(R.id.label_space_info);
        IMSkinUtils.setTextColor(label_space, "text_main_color2");
        AutoCompleteTextView label_desc = (AutoCompleteTextView) view.findViewById(R.id.label_current_solution_desc);
        IMSkinUtils.setTextColor(label_desc, "text_subtitle_color");
        return view;
    }

    @Override
    public void initDataFromFront() {
        initData();
        // With no address, no request is sent and the views keep their layout defaults.
        if (!TextUtils.isEmpty(myTemail)) {
            ActionDispatcher.getInstance().dispatch(UserSpaceManagerAction.makeUserSpaceDateAction(myTemail));
        }
    }

    private void initData() {
        if (getArguments() != null) {
            myTemail = getArguments().getString("myTmail");
        }
    }

    @Override
    public void resolve(String promiseId, LightBundle params) {
        // Only the fetch reply is handled; the view state resolves with this same action name as
        // the promise id.
        if (UserSpaceManagerAction.ACTION_GET_USER_SPACE_DATA.equals(promiseId)) {
            UserSpaceBean userSpaceBean = (UserSpaceBean) params.getValue(UserSpaceManagerAction.KEY_USER_SPACE_BEAN);
            String tvUserSpace = "";
            if (userSpaceBean != null) {
                // Two-decimal strings for the text, while the bar below uses the raw values.
                String usedSpace = String.format("%.2f", userSpaceBean.getUsedSpace() / MILL_KB);
                String totalSpace = String.format("%.2f", userSpaceBean.getTotalSpace() / MILL_KB);
                float currentSpace = userSpaceBean.getUsedSpace();
                float totalSpaceValue = userSpaceBean.getTotalSpace();
                // Percent of the total, truncated by the int cast: 1572864 used of 5242880 gives
                // 30.0, so the bar shows 30.
                float percent = currentSpace / totalSpaceValue * 100;
                progressBarUserSpace.setProgress((int) percent);
                tvUserSpace = String.format(TAppManager.getContext().getString(R.string.user_space_info_string), usedSpace, totalSpace);
            } else {
                // A null bean from the service still produces text, with a fixed "0.00" used and
                // "5" total and an empty bar.
                progressBarUserSpace.setProgress(0);
                tvUserSpace = String.format(TAppManager.getContext().getString(R.string.user_space_info_string), "0.00", "5");
            }
            tvUserSpaceInfo.setText(tvUserSpace);
        }
    }

    @Override
    public void reject(String promiseId, int errorCode, String errorMsg) {
    }
}
