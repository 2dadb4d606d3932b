/*
 * Router module answering paths under scheme "toon" and host "mainHelp", each of which opens one
 * helper screen for the given activity: written message, markdown message, topic, group creation,
 * scanning, contacts, meetings and the app square. Most paths just fill a Bundle or call a helper.
 * appSquare is the only one that gathers data first, making a second router call before it opens
 * the app square with installed app ids and group addresses.
 */
package com.garlatro.chat.session.helper;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;

import com.email.t.message.R;
import com.garlatro.bean.chat.TNPGroupChat;
import com.garlatro.chat.group.ChatCreateGroupFragment;
import com.garlatro.chat.session.util.AssistantUtils;
import com.garlatro.chat.topic.sender.TopicSenderHelper;
import com.garlatro.chatapp.meetingapp.MeetingFragment;
import com.garlatro.email.sender.TmailSenderHelper;
import com.garlatro.module.MessageModel;
import com.garlatro.module.TmailInitManager;
import com.garlatro.service.services.NativeApiServices;
import com.solbeto.annotations.RouterModule;
import com.solbeto.annotations.RouterPath;
import com.solbeto.router.AndroidRouter;
import com.solbeto.router.Reject;
import com.solbeto.router.Resolve;
import com.solbeto.router.interfaces.IRouter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RouterModule(scheme = "toon", host = "mainHelp")
public class AppHelperProvider implements IRouter {
    @RouterPath("/write")
    public void write(Activity activity) {
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The title string is passed under topic_title; markdownWrite uses the same key with a
        // different title plus is_mark_down set to true.
        bundle.putString("topic_title", activity.getString
                (R.string.chat_session_helper_written_title));
        TmailSenderHelper.newWritten(activity, bundle, 1);
    }

    @RouterPath("/newTopic")
    public void newTopic(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putString("topic_title", activity.getString(R.string.notice_more_new_topic));
        TopicSenderHelper.newTopic(activity, bundle);
    }

    @RouterPath("/createGroupChat")
    public void createGroupChat(Activity activity) {
        AssistantUtils.createGroup(activity, "");
    }

    @RouterPath("/scan")
    public void scan(Activity activity) {
        AssistantUtils.scan(activity);
    }

    @RouterPath("/newContact")
    public void newContact(Activity activity) {
        AssistantUtils.newContract(activity, "");
    }

    @RouterPath("/appSquare")
    public void appSquare(Activity activity) {
        TmailInitManager tmailInitManager = new TmailInitManager();
        final List<String> tmails = tmailInitManager.getTemails();
        // Installed apps and groups are collected only when getTemails returns exactly one entry;
        // with zero or several entries, the app square opens with two empty lists.
        if (tmails.size() == 1) {
            Map<String,Object> paramMap = new ArrayMap<>();
            paramMap.put("activity", activity);
            // The contact provider's getAppContactList result is cast to a list of app ids, and
            // the app square opens only inside this resolve callback, after the result arrives.
            AndroidRouter.open("toon", "tcontactProvider", "/getAppContactList", paramMap).call((Resolve<Object>) result -> {
                final List<String> installedAppIds = (List<String>) result;
                ArrayList<TNPGroupChat> groupChats = NativeApiServices.GroupServer.
                        getMyAllGroupListFromLocal(tmails.get(0));
                // A null group list from local storage is treated as empty, so the group list
                // passed on is then empty rather than null.
                if (groupChats == null) {
                    groupChats = new ArrayList<>();
                }
                List<String> stringList = new ArrayList<>();
                // For example, groups whose getGroupTmail values are a and b give stringList [a,
                // b], which is passed as installedGroupAppIds.
                for (TNPGroupChat group : groupChats) {
                    stringList.add(group.getGroupTmail());
                }
                toAppSquare(activity, installedAppIds, stringList);
            });
        } else {
            toAppSquare(activity, new ArrayList<String>(), new ArrayList<String>());
        }
    }

    @RouterPath("/meeting")
    public void meeting(Activity activity) {
        Bundle bundle = new Bundle();
        MessageModel.getInstance().openSingleFragment(activity, "", bundle, MeetingFragment.class);
    }

    @RouterPath("/markdownWrite")
    public void markdownWrite(Activity activity) {
        if (activity == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("topic_title", activity.getString
                (R.string.chat_markdown_title));
        bundle.putBoolean("is_mark_down", true);
        TmailSenderHelper.newWritten(activity, bundle, 1);
    }

    @RouterPath("/contact")
    public void contact(Activity activity){
        AssistantUtils.openContact(activity);
    }

    /**
     * Returns without routing when activity is null. Otherwise the three values go under activity,
     * installedAppIds and installedGroupAppIds to tmail appsquare /openappsquare, and only a
     * failure callback is attached, which prints the stack trace.
     */
    private void toAppSquare(Activity activity, List<String> installedAppIds, List<String> installedGroupAppIds) {
        if (activity == null) {
            return;
        }
        final Map<String, Object> routerMap = new HashMap<>();
        routerMap.put("activity", activity);
        routerMap.put("installedAppIds", installedAppIds);
        routerMap.put("installedGroupAppIds", installedGroupAppIds);
        AndroidRouter.open("tmail", "appsquare", "/openappsquare", routerMap).call((Reject) e -> {
            e.printStackTrace();
        });
    }

    @RouterPath("/createOldGroup")
    public void createOldGroup(Activity activity){
        if (activity == null) {
            return;
        }
        MessageModel.getInstance().openSingleFragment(activity,"", null, ChatCreateGroupFragment.class);
    }
}
