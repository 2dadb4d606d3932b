/*
 * Shows a group's card: its avatar, name and optional description, with an edit entry offered only
 * to the group owner. Its data comes from the ChatDiscussSettingViewModel of the activity that
 * opened this screen. That is the same instance GroupDiscussDetailEditFragment updates after a
 * successful save, so edits appear here through the observers. The arguments give the ids, the
 * starting name and the owner flag. The name and description are then mirrored into fields and
 * passed to the edit screen when it is opened.
 */
package com.garlatro.discuss;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.base.ui.SingleFragmentActivity;
import com.garlatro.base.utils.ScreenUtil;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.group.AvatarImageFragment;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.module.MessageModel;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.ui.StatusBarUtil;

import rx.Subscription;

/**
 * Replaces the default header with its own layout header, which holds the back and edit controls
 * handled in onClick.
 */
public class GroupDiscussDetailFragment extends BaseTitleFragment implements View.OnClickListener {
    private Subscription mSubscription;
    private ImageView imgGroupAvatar;

    private boolean isGroupOwner;

    private String myTemail;
    private String groupTmail;

    // 群名称
    private String groupName;

    // 群介绍
    private String groupDesc;

    // 群头像URL
    private String groupAvatar;
    private TextView txtGroupName;
    private TextView txtGroupDescription;

    private View llGroupDescription;
    /**
     * Set from isGroupOwner in onCreateContentView and checked again in onClick before the edit
     * screen is opened.
     */
    private boolean isRightClickalbe = false;
    private TNPGroupChat tnpGroupChat;

    private ChatDiscussSettingViewModel viewModel;

    private ImageView imgBack;
    private RelativeLayout operationhead;

    private ImageView group_back;
    private TextView group_more_text;
    private NavigationBuilder nBuilder;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        if (builder == null) {
            builder = new NavigationBuilder();
        }
        // The bar is hidden, and the layout's operationhead acts as the header in its place.
        setHeaderVisibility(View.GONE);
        return builder;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateContentView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_group_discuss_detail, null, false);
        operationhead = (RelativeLayout) view.findViewById(R.id.operationhead);
        // Adds 15dp of top and 2dp of bottom padding to the custom header.
        operationhead.setPadding(0, ScreenUtil.dp2px(15), 0, ScreenUtil.dp2px(2));
        group_back = (ImageView) view.findViewById(R.id.group_back);
        group_more_text = (TextView) view.findViewById(R.id.group_more_text);
        group_back.setOnClickListener(this);
        group_more_text.setOnClickListener(this);

        imgGroupAvatar = view.findViewById(R.id.img_group_avatar);
        txtGroupName = view.findViewById(R.id.txt_group_name);
        txtGroupDescription = view.findViewById(R.id.txt_group_description);
        llGroupDescription = view.findViewById(R.id.ll_group_card_desc);
        // Lets a long description scroll inside its text view.
        txtGroupDescription.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Uses the opener's activity, so this screen shares its view model with the settings
        // screen that launched it.
        viewModel = ViewModelProviders.of(SingleFragmentActivity.opener(getActivity())).get(ChatDiscussSettingViewModel.class);

        setStatusBar();
        // Observers are registered before initData seeds the name, so the seeded name reaches the
        // title view.
        initObserver();
        initData();

        // A missing owner flag reads as false, which hides the edit entry.
        if (!isGroupOwner) {
            group_more_text.setVisibility(View.GONE);
            isRightClickalbe = false;
        } else {
            group_more_text.setVisibility(View.VISIBLE);
            isRightClickalbe = true;
        }
        initListener();

        return view;
    }

    private void initObserver() {
        viewModel.getGroupName().observe(this, name -> {
            groupName = name;
            txtGroupName.setText(name);
        });
        viewModel.getRemarkName().observe(this, detail -> {
            groupDesc = detail;
            // An empty or null description hides the whole description block rather than showing a
            // blank row.
            if (! TextUtils.isEmpty(detail)) {
                llGroupDescription.setVisibility(View.VISIBLE);
                txtGroupDescription.setText(detail);
            } else {
                llGroupDescription.setVisibility(View.GONE);
                txtGroupDescription.setText("");
            }
        });
        // The group the settings screen loaded brings the avatar's URL, which is shown and opened.
        viewModel.getLiveTnpGroupChat().observe(this, chat -> {
            // A null group clears the avatar URL, and taps on the avatar are then ignored.
            groupAvatar = chat == null ? null : chat.getGroupChatHeadImage();
            ChatUtils.getInstance().showPic(groupAvatar, imgGroupAvatar, new ToonDisplayImageConfig.Builder(), null);
        });
    }

    @Override
    public void setStatusBar() {
        // 设置全透明
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);
    }
    private void initListener() {
        imgGroupAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an avatar URL there is nothing to open in full view.
                if (TextUtils.isEmpty(groupAvatar)) {
                    return;
                }
                Bundle args = new Bundle();
                args.putString("avatar_url", groupAvatar);
                MessageModel.getInstance().openSingleFragment(getActivity(), args, AvatarImageFragment.class);
            }
        });
    }

    private void initData() {
        if (getArguments() == null) {
            return;
        }
        Bundle bundle = getArguments();
        // 当前用户TMail
        myTemail = bundle.getString("myTmail", "");

        // 群Tmail
        groupTmail = bundle.getString("groupTmail");

        // 群名称
        groupName = bundle.getString("group_name");

        // 是否是群拥有者
        isGroupOwner = bundle.getBoolean("key_is_group_owner");

        // Seeds the shared view model, which overwrites any name the settings screen held with the
        // argument's value.
        viewModel.getGroupName().setValue(groupName);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
            mSubscription = null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.group_back) {
            if (getActivity() == null) {
                return;
            }
            getActivity().onBackPressed();
        } else if (v.getId() == R.id.group_more_text) {
            if (!isRightClickalbe) {
                return;
            }
            // These keys are the ones GroupDiscussDetailEditFragment reads in initData. The group
            // id is sent under "talkerTmail".
            Bundle args = new Bundle();
            args.putString("talkerTmail", groupTmail);
            args.putString("myTmail", myTemail);
            args.putString("group_name", groupName);
            args.putString("group_desc", groupDesc);

            MessageModel.getInstance().openSingleFragment(mNavigationBar.getContext(), args, GroupDiscussDetailEditFragment.class);
        }
    }
}
