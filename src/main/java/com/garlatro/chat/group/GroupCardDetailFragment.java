/*
 * Shows one group's card: avatar, name, address and description. It lets the user message the
 * group, view the avatar full size, or open the card editor when they are an owner-type member.
 * Building the view reads both addresses from the arguments and dispatches the init action;
 * GroupCardDetailViewState answers through resolve or reject, which fill tnpGroupChat and the
 * widgets. An RxBus subscription later applies card edits to the same widgets and to the fields
 * handed to the editor. The subscription and the dispatcher binding are both released in
 * onDestroy.
 */
package com.garlatro.chat.group;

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
import com.garlatro.base.utils.NoticeFastClickUtils;
import com.garlatro.base.utils.ScreenUtil;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.bean.chat.TNPGroupChatMember;
import com.garlatro.chat.group.event.EventGroupCardChange;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.global.Avatar;
import com.garlatro.module.MessageModel;
import com.syvero.toon.view.ShapeImageView;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.tutils.RxBus;
import com.syvero.tutils.ui.StatusBarUtil;
import com.syvero.tutils.ui.ToastUtil;
import com.tmail.common.archframework.avs.ActionDispatcher;
import com.tmail.common.archframework.avs.LightBundle;
import com.tmail.common.archframework.avs.Promise;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GroupCardDetailFragment extends BaseTitleFragment implements Promise,View.OnClickListener {
    private ImageView group_back ;
    private TextView group_more_text ;

    private ShapeImageView imgGroupAvatar;
    private TextView txtGroupName;
    private  View viewSendMessage;

    private  TextView txtGroupTmail;
    private TextView txtGroupDescription;
    private View llGroupDescription;


    private RelativeLayout operationhead;



    private ImageView imgBack;

    /**
     * The latest avatar, name and description, whether from the init data or from a bus event;
     * onClick passes these to the editor so it starts from what the card shows.
     */
    private String groupAvatar ;
    private String groupName ;
    private String groupDesc ;


    /**
     * Set only by updateGroupDetailUI from isGroupOwner, so the edit button ignores taps until the
     * init data has been resolved.
     */
    private boolean isRightClickalbe = false ;

    String myTemail;
    String groupTmail;
    /**
     * Stays null until resolve delivers the record; the send-message click returns early while it
     * is null.
     */
    private TNPGroupChat tnpGroupChat;

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder barBuilder) {
         // A null builder is replaced so the base class always gets one back; the standard header
         // is hidden because the layout has its own back and edit controls in operationhead.
         if(barBuilder==null){
             barBuilder = new NavigationBuilder();
         }
        setHeaderVisibility(View.GONE);
        return barBuilder;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this fragment as the Promise that receives results of GroupCardDetailAction
        // handled by GroupCardDetailViewState; onDestroy undoes it with unBind.
        ActionDispatcher.getInstance().bind(GroupCardDetailAction.class, GroupCardDetailViewState.class, this);
    }

    @Override
    public View onCreateContentView() {
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.fragment_group_card_detail, null, false);
        operationhead  = (RelativeLayout)inflate.findViewById(R.id.operationhead);
        operationhead.setPadding(0, ScreenUtil.dp2px(15f),0,ScreenUtil.dp2px(2f));
        group_back = (ImageView)inflate.findViewById(R.id.group_back);
        group_more_text  = (TextView)inflate.findViewById(R.id.group_more_text);

        group_back.setOnClickListener(this);
        group_more_text.setOnClickListener(this);

        imgGroupAvatar = (ShapeImageView) inflate.findViewById(R.id.img_group_avatar);

        txtGroupName = (TextView) inflate.findViewById(R.id.txt_group_name);
        viewSendMessage = inflate.findViewById(R.id.ll_send_message);

        txtGroupTmail = (TextView) inflate.findViewById(R.id.txt_group_tmail);
        txtGroupDescription = (TextView) inflate.findViewById(R.id.txt_group_description);
        llGroupDescription = inflate.findViewById(R.id.ll_group_card_desc);

        // Lets a long description scroll inside its TextView instead of growing the layout.
        txtGroupDescription.setMovementMethod(ScrollingMovementMethod.getInstance());
        TextView label_email = (TextView) inflate.findViewById(R.id.label_email);
        TextView label_description = (TextView) inflate.findViewById(R.id.label_description);
        setStatusBar();
        // The widgets above must be found before initData, because resolve writes into them when
        // the init result arrives.
        initData();
        initRxBus();
        initListener();
        return inflate;
    }


    @Override
    public void setStatusBar() {
        StatusBarUtil.setTranslucentForImageViewInFragment(getActivity(), 0, null);
    }

    private void initListener() {

        viewSendMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if (tnpGroupChat == null) {
                        return;
                    }
                    // Opens the chat using the chat type from the loaded record, which is why the
                    // click is ignored until tnpGroupChat is set.
                    MessageModel.getInstance().openChatFragment(getActivity(),"",myTemail,groupTmail,tnpGroupChat.getChatType(),0,null);
            }
        });

        imgGroupAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps on the same view id within the fast-click window are dropped, so
                // only one lookup and one full-size screen start.
                if(NoticeFastClickUtils.isFastClick(v.getId())){
                    return;
                }
                // load the group avatar off the main thread, then open it full size
                Observable.just("")
                        .map(new Func1<String, String>() {
                            @Override
                            public String call(String s) {
                                return Avatar.getGroupAvatar(myTemail, groupTmail);
                            }
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String avatarUrl) {
                                // An empty avatar URL opens nothing, so a group with no avatar
                                // gives no feedback on tap.
                                if(!TextUtils.isEmpty(avatarUrl)){
                                    Bundle bundle = new Bundle();
                                    bundle.putString("myTmail", myTemail);
                                    bundle.putString("avatar_url", avatarUrl);
                                    MessageModel.getInstance().openSingleFragment(getActivity(), bundle, AvatarImageFragment.class);
                                }
                            }
                        });


            }
        });
    }


    private Subscription mSubscription;

    private void initRxBus() {
        // Events are observed on the main thread because the handler writes directly into the
        // widgets.
        mSubscription = RxBus.getInstance().toObservable(EventGroupCardChange.class)
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<EventGroupCardChange>() {
                    @Override
                    public void call(EventGroupCardChange eventGroupCardChange) {
                        if(eventGroupCardChange==null){
                            return ;
                        }
                        // The view model is scoped to the activity, so other screens in that
                        // activity see the new name and avatar; when the fragment is detached,
                        // only the widgets and fields here are updated.
                        ChatGroupSettingViewModel chatGroupSettingViewModel = null;
                        if (getActivity() != null) {
                             chatGroupSettingViewModel = ViewModelProviders.of(getActivity()).get(ChatGroupSettingViewModel.class);
                        }
                        // An empty name in the event keeps the current name rather than blanking
                        // it.
                        if(!TextUtils.isEmpty(eventGroupCardChange.getGroupName())){
                            groupName = eventGroupCardChange.getGroupName();
                            txtGroupName.setText(eventGroupCardChange.getGroupName());
                            if (chatGroupSettingViewModel != null) {
                                chatGroupSettingViewModel.getGroupName().setValue(eventGroupCardChange.getGroupName());
                            }
                        }
                        if(!TextUtils.isEmpty(eventGroupCardChange.getGroupTmail())){
                            txtGroupTmail.setText(eventGroupCardChange.getGroupTmail());
                        }
                        // Unlike the name, an empty description clears the text, hides the section
                        // and resets groupDesc to "", so the editor then opens with no
                        // description.
                        if(!TextUtils.isEmpty(eventGroupCardChange.getDescription())){
                            llGroupDescription.setVisibility(View.VISIBLE);
                            txtGroupDescription.setText(eventGroupCardChange.getDescription());
                            groupDesc = eventGroupCardChange.getDescription();
                        }else {
                            llGroupDescription.setVisibility(View.GONE);
                            txtGroupDescription.setText("");
                            groupDesc = "";
                        }
                        // The avatar from the event is stored even when empty, and onClick then
                        // passes it to the editor as it is.
                        groupAvatar = eventGroupCardChange.getAvatarUrl();
                        int avatarType = Avatar.getAvatarType(1, tnpGroupChat.getMyMemberTmail(), tnpGroupChat.getGroupTmail());
                        Avatar.showAvatar(eventGroupCardChange.getAvatarUrl(), avatarType, myTemail, imgGroupAvatar);
                        if (chatGroupSettingViewModel != null) {
                            chatGroupSettingViewModel.getAvatarUrl().postValue(groupAvatar);
                        }
                    }
                });
    }

    private void initData() {
        if(getArguments()!=null){
            Bundle bundle = getArguments();
            // A missing "myTmail" becomes "", while a missing "groupTmail" stays null.
            myTemail = bundle.getString("myTmail","");
            groupTmail = bundle.getString("groupTmail");
            // Without arguments nothing is dispatched and the card stays blank.
            ActionDispatcher.getInstance().dispatch(GroupCardDetailAction.makeInitDataAction(myTemail,groupTmail));
        }
    }

    @Override
    public void resolve(String actionName, LightBundle data) {
        // Results for other actions are ignored, and a null bundle leaves the UI untouched.
        if(GroupCardDetailAction.ACTION_INIT_DATA.equals(actionName)){
            if(data!=null){
                tnpGroupChat = (TNPGroupChat) data.getValue(GroupCardDetailAction.KEY_GROUP_CHAT_INFO);
                updateGroupDetailUI(tnpGroupChat);
            }

        }
    }

    /**
     * Fills the card from the loaded record, and decides whether the edit button is shown.
     */
    private void updateGroupDetailUI(TNPGroupChat tnpGroupChat) {
        if(tnpGroupChat!=null){
            txtGroupName.setText(tnpGroupChat.getGroupName());
            groupName = tnpGroupChat.getGroupName();
            // The address shown comes from the fragment arguments, not from the record.
            txtGroupTmail.setText(groupTmail);
            String groupNote = tnpGroupChat.getRemarkName();
            if(!TextUtils.isEmpty(groupNote)){
                llGroupDescription.setVisibility(View.VISIBLE);
                txtGroupDescription.setText(groupNote);
                // When the note is empty, the section is hidden but groupDesc keeps its earlier
                // value.
                groupDesc = groupNote;
            }else {
                llGroupDescription.setVisibility(View.GONE);
                txtGroupDescription.setText("");
            }
            groupAvatar = tnpGroupChat.getGroupChatHeadImage();
            ChatUtils.getInstance().removeAvatarCache(groupAvatar);
            int avatarType = Avatar.getAvatarType(1, myTemail, tnpGroupChat.getGroupTmail());



            Avatar.showAvatar(groupAvatar, avatarType, myTemail, imgGroupAvatar);
            // The edit button's visibility and isRightClickalbe are set together, so a hidden
            // button is also ignored in onClick.
            if(!isGroupOwner()){
                group_more_text.setVisibility(View.GONE);
                isRightClickalbe = false;
            }else {
                group_more_text.setVisibility(View.VISIBLE);
                isRightClickalbe = true;
            }

        }
    }
    /**
     * Scans the member list for an entry whose address equals myTemail and whose type is non-zero.
     * It returns false when there is no record, the list is null or empty, or there is no such
     * entry. For example, members [(me, 0), (other, 1)] give false, while [(me, 2)] gives true.
     */
    private boolean isGroupOwner(){

        //判断是不是群主
            if(tnpGroupChat!=null){
                List<TNPGroupChatMember> members = tnpGroupChat.getMembers();
                if(members!=null && members.size()>0){
                    for (TNPGroupChatMember member :members){
                        if (TextUtils.equals(myTemail, member.getMemberTmail()) && member.getType() != 0){

                            return true;
                        }
                    }
                }
            }
        return false;
    }

    @Override
    public void reject(String actionName, int errorCode, String reason) {
        if (GroupCardDetailAction.ACTION_INIT_DATA.equals(actionName)) {
            // GroupCardDetailViewState rejects this action when the group has no local record; the
            // toast is then the only sign of failure and the card stays blank.
            ToastUtil.showErrorToast(getString(R.string.fail_get_group_card));
          }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops bus events from writing into the views of a destroyed fragment.
        if(mSubscription != null){
            mSubscription.unsubscribe();
        }
        mSubscription = null ;
        ActionDispatcher.getInstance().unBind(GroupCardDetailAction.class, this);
    }

    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.group_back){
            if(getActivity() != null){
                getActivity().onBackPressed();
            }
        }else if(view.getId() == R.id.group_more_text){
            // Taps are ignored until isGroupOwner has confirmed an owner-type member.
            if(!isRightClickalbe){
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("group_tmail",groupTmail);
            bundle.putString("temail",myTemail);
            bundle.putString("from","GroupOperator");//群聊操作页面----编辑名片
            bundle.putBoolean("create",false);//是否创建群
            bundle.putString("group_avatar",groupAvatar);
            bundle.putString("group_name",groupName);
            bundle.putString("group_desc",groupDesc);
            MessageModel.getInstance().openSingleFragment(mNavigationBar.getContext(), bundle, CreateGroupCardFragment.class);
        }
    }
}
