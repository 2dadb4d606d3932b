/*
 * Renders group chat cloud-search results as list rows with an avatar, a highlighted title and
 * content, the message time and a separator. getView reuses or inflates a row, applies skin
 * colours, then hands the TmailSearchBean to bindSession, which chooses between a title-only row
 * and a full message row. The keyword given through setmKeyword is shared by every row and takes
 * effect on rows bound after it is set.
 */
package com.garlatro.search.cloudsearch;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.ArrayListAdapter;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.global.Avatar;
import com.garlatro.search.TmailSearchBean;
import com.garlatro.search.utils.TmailSearchHighlightUtil;
import com.garlatro.service.message.CTNMessage;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.tutils.DateUtils;
import com.syvero.tutils.ui.ViewHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class TmailChatGroupCloudsSearchAdapter extends ArrayListAdapter<TmailSearchBean> {
    /**
     * Image options that use the same default group drawable for empty, loading and failed images,
     * cached in memory and on disk.
     */
    private ToonDisplayImageConfig mOptions;
    private String mKeyword;
    public TmailChatGroupCloudsSearchAdapter(Context context) {
        super(context);
        mOptions = new ToonDisplayImageConfig.Builder()
                .showImageForEmptyUri(R.drawable.chat_group_default)
                .showImageOnLoading(R.drawable.chat_group_default)
                .showImageOnFail(R.drawable.chat_group_default)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    public void setmKeyword(String mKeyword) {
        this.mKeyword = mKeyword;
    }

    @Override
    public View getView(int position, View convertview, ViewGroup parent) {
        // Only a null convertview is inflated; a recycled row is rebound in place, so every view
        // state below is set again on each call.
        if(convertview ==null) {
            convertview = LayoutInflater.from(mContext).inflate(R.layout.item_tmail_clouds_search,null);
        }
        AvatarView avatarView = ViewHolder.get(convertview, R.id.group_avatar);
        TextView tvTitle = ViewHolder.get(convertview, R.id.group_title);
        TextView tvContent = ViewHolder.get(convertview, R.id.content);
        TextView tvTime = ViewHolder.get(convertview, R.id.tv_tmail_search_time);
        View view_line = (View) ViewHolder.get(convertview, R.id.groupline);
        // Skin colours are applied on every call, not only when the row is first inflated.
        IMSkinUtils.setTextColor(tvTitle, "text_main_color");
        IMSkinUtils.setTextColor(tvContent, "text_main_color");
        IMSkinUtils.setTextColor(tvTime, "text_main_color3");
        IMSkinUtils.setViewBgColor(view_line, "separator_color");
        TmailSearchBean mSessionInfo = (TmailSearchBean) getItem(position);
        if (null != mSessionInfo) {
            bindSession(mSessionInfo, tvTitle, tvContent, tvTime, avatarView);
        }
        // The last row hides its separator, and other rows set it visible again because a recycled
        // former last row would otherwise keep it hidden.
        if (position == getCount() - 1) {
            view_line.setVisibility(View.GONE);
        } else {
            view_line.setVisibility(View.VISIBLE);
        }
        return convertview;
    }

    /**
     * Without a message, the row shows just the session title with empty content, no time and a
     * null sender for the avatar; otherwise the time, the parsed text and the sender drive the
     * row.
     */
    private void bindSession(TmailSearchBean session, TextView tvTitle, TextView tvContent, TextView tvTime, AvatarView avatarView) {
        CTNMessage cMesssage = session.getcMesssage();
        if (cMesssage == null) {
            tvTime.setText("");
            bindAvatar(avatarView, session.getAvatar(), session.getMyTemail(),
                    null, session.getAvatarType());
            bindContent(session.getTitle(), "", tvTitle, tvContent);
            return;
        }
        // A timestamp of zero or less clears the time view.
        if (cMesssage.getTimestamp() > 0) {
            tvTime.setText(DateUtils.getChatTime("" + cMesssage.getTimestamp()));
        } else {
            tvTime.setText("");
        }
        // The message body is JSON and only its "text" field is shown; a missing field gives an
        // empty string from optString, and invalid JSON leaves content empty after the stack trace
        // is printed.
        String message = cMesssage.getContent();
        String content = "";
        try {
            JSONObject jsonObject = new JSONObject(message);
            content = jsonObject.optString("text");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bindAvatar(avatarView, session.getAvatar(), session.getMyTemail(),
                cMesssage.getFrom(), session.getAvatarType());
        bindContent(session.getTitle(), content, tvTitle, tvContent);
    }

    /**
     * Only avatar, avatarType and pubTo reach Avatar.showAvatar; pubTo is the message sender, or
     * null for a session without a message.
     */
    private void bindAvatar(AvatarView mAvatarView, String avatar,  String tTalker,
                            String pubTo, int avatarType) {
        Avatar.showAvatar(avatar, avatarType, pubTo, mAvatarView,
               "backgroundColor");
    }

    /**
     * Title and content go through the same highlight call with the current mKeyword, so both
     * lines mark the same search term.
     */
    private void bindContent(String title,String content, TextView tvTitle, TextView tvContent) {
        TmailSearchHighlightUtil.setHighLightLocal(title,tvTitle,"",mKeyword,true,false);
        TmailSearchHighlightUtil.setHighLightLocal(content,tvContent,"",mKeyword,true,false);
    }
}
