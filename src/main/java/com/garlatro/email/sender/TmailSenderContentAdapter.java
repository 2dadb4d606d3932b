/*
 * Backs the composer's RecyclerView with an ordered list of TopicContentBody items, choosing one
 * holder class per body type and wiring each holder's click, delete and cut callbacks back here. A
 * type-0 body is a placeholder hint row: it is dropped as soon as real content is added and
 * re-added when the last item is deleted while needHint is set. Reordering arrives from
 * RecyclerViewTouchCallback through onMove and upload progress through notifyItemChanged(body,
 * progress). Every add or delete reports the current list to OnWrittenListener.
 */
package com.garlatro.email.sender;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.email.t.message.R;
import com.garlatro.email.sender.holder.OnTmailHolderClickListener;
import com.garlatro.email.sender.holder.TmailAudioHolder;
import com.garlatro.email.sender.holder.TmailFileHolder;
import com.garlatro.email.sender.holder.TmailGifHolder;
import com.garlatro.email.sender.holder.TmailHintHolder;
import com.garlatro.email.sender.holder.TmailHolder;
import com.garlatro.email.sender.holder.TmailImageHolder;
import com.garlatro.email.sender.holder.TmailMarkDownHolder;
import com.garlatro.email.sender.holder.TmailTextHolder;
import com.garlatro.email.sender.holder.TmailVCardHolder;
import com.garlatro.email.sender.holder.TmailVideoHolder;
import com.garlatro.module.MsgConstants;
import com.garlatro.service.body.TopicBody;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TmailSenderContentAdapter extends RecyclerView.Adapter<TmailHolder>
        implements RecyclerViewTouchCallback.OnItemTouchListener,
        OnItemDeleteClick,
        OnItemCutClick,
        MediaUploadManager.UploadUiNotify,
        OnTmailHolderClickListener {
    private Context mContext;
    private String mMyTmail;
    private OnWrittenListener mWrittenListener;
    /**
     * The item list; updateMessages can replace it wholesale, possibly with null, which is why
     * several methods null-check it.
     */
    private List<TopicBody.TopicContentBody> mMessages = new ArrayList<>();
    /**
     * Every holder ever created, kept so onBackPress can ask each one; entries are never removed.
     */
    private List<TmailHolder> mHolderList = new ArrayList<>();
    private boolean needHint;
    /**
     * The current hint placeholder, or null when no hint row is in the list.
     */
    private TopicBody.TopicContentBody mHintContentBody;


    public TmailSenderContentAdapter(Context context, String myTmail) {
        this.mContext = context;
        this.mMyTmail = myTmail;
    }

    public void updateMessages(List<TopicBody.TopicContentBody> messages) {
        // Keeps the caller's list object itself, so later adds and removals here change that list
        // too.
        this.mMessages = messages;
        notifyDataSetChanged();
    }

    public void setWrittenListener(OnWrittenListener listener) {
        mWrittenListener = listener;
    }

    public void needHint(boolean need) {
        needHint = need;
    }

    public void addMessage(TopicBody.TopicContentBody message) {
        mMessages.add(message);
        notifyItemInserted(mMessages.size() - 1);
        // Runs after the insert notification: e.g. [hint] plus a text item becomes [hint, text]
        // with position 1 reported inserted, then the hint at 0 is removed, leaving [text].
        if(mHintContentBody != null && mMessages.contains(mHintContentBody)){
            int hintPosition = mMessages.indexOf(mHintContentBody);
            mMessages.remove(hintPosition);
            notifyItemRemoved(hintPosition);
            mHintContentBody = null;
        }
        if (mWrittenListener != null) {
            mWrittenListener.onContentChange(mMessages);
        }
    }

    public void addHintMessage() {
        mHintContentBody = new TopicBody.TopicContentBody();
        // Body type 0 marks the hint: getItemViewType returns it and onCreateViewHolder maps it to
        // TmailHintHolder.
        mHintContentBody.setBodyType(0);
        mMessages.add(mHintContentBody);
        notifyDataSetChanged();
    }

    public List<TopicBody.TopicContentBody> getMessages() {
        return mMessages;
    }
    public List<TopicBody.TopicContentBody> getContentList() {
        // This is the adapter's own list, not a copy, so the type-0 removal below also takes the
        // hint out of mMessages.
        List<TopicBody.TopicContentBody> contentList = getMessages();
        if(contentList == null){
            contentList = new ArrayList<>();
        }
        if(contentList.isEmpty()) return contentList;
        Iterator<TopicBody.TopicContentBody> iterator = contentList.iterator();
        while(iterator.hasNext()){
            TopicBody.TopicContentBody next = iterator.next();
            if(next.getBodyType() == 0){
                iterator.remove();
            }
        }
        return contentList;
    }

    public boolean hasMessage() {
        List<TopicBody.TopicContentBody> messages = getMessages();
        if(messages == null || messages.isEmpty()) return false;
        // A single type-0 item is the hint row alone, which does not count as content.
        if(messages.size() == 1){
            if(messages.get(0).getBodyType() == 0) return false;
        }
        return true;
    }

    public TopicBody.TopicContentBody getMessage(int position) {
        if (position >= 0 && position < getItemCount()) {
            return mMessages.get(position);
        }
        return null;
    }

    @Override
    public void notifyItemChanged(TopicBody.TopicContentBody body,int progress) {
        if(body == null) return;
        // indexOf matches with equals; a body no longer in the list gives -1 and is ignored.
        int position = mMessages.indexOf(body);
        if (position >= 0 && position < getItemCount()) {
            notifyItemChanged(position,progress);
        }
    }
    public void removeAllMessage() {
        mMessages.clear();
        notifyDataSetChanged();
    }

    public void addMessages(List<TopicBody.TopicContentBody> messages) {
        if(messages == null || messages.isEmpty()) return;
        // New rows start after the current last row; addSize counts only non-null entries so the
        // notified range matches what was appended.
        int startPosition = getItemCount();
        int addSize = 0;
        for(TopicBody.TopicContentBody message : messages){
            if(message == null) continue;
            mMessages.add(message);
            addSize ++;
        }
        notifyItemRangeInserted(startPosition,addSize);

        if(mHintContentBody != null && mMessages.contains(mHintContentBody)){
            int hintPosition = mMessages.indexOf(mHintContentBody);
            mMessages.remove(hintPosition);
            notifyItemRemoved(hintPosition);
            // After the hint goes, every later row shifts up by one, so those rows are marked
            // changed and rebind with their new positions.
            notifyItemRangeChanged(hintPosition,getItemCount() - hintPosition);
            mHintContentBody = null;
        }
        if (mWrittenListener != null) {
            mWrittenListener.onContentChange(mMessages);
        }
    }

    @NonNull
    @Override
    public TmailHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        TmailHolder topicHolder;
        // viewType is the body type from getItemViewType; any type without a case falls back to
        // the text layout and holder.
        switch (viewType) {
            case MsgConstants.MsgType.MSG_TEXT:
                View textView = View.inflate(mContext, R.layout.item_new_topic_text, null);
                topicHolder = new TmailTextHolder(textView);
                ((TmailTextHolder) topicHolder).setOnTopicCutListener(this);
                break;
            case MsgConstants.MsgType.MSG_IMG:
                View imageView = View.inflate(mContext, R.layout.item_new_topic_image, null);
                topicHolder = new TmailImageHolder(imageView);
                ((TmailImageHolder) topicHolder).setTopicItemDelListener(this);
                break;
            case MsgConstants.MsgType.MSG_CARD:
                View vCardView = View.inflate(mContext, R.layout.item_new_topic_vcard, null);
                topicHolder = new TmailVCardHolder(vCardView, mMyTmail);
                ((TmailVCardHolder) topicHolder).setTopicItemDelListener(this);
                break;
            case MsgConstants.MsgType.MSG_VOICE:
                View voiceView = View.inflate(mContext, R.layout.item_new_topic_audio, null);
                topicHolder = new TmailAudioHolder(voiceView);
                ((TmailAudioHolder) topicHolder).setTopicItemDelListener(this);
                break;
            case 0:
                View hintView = View.inflate(mContext, R.layout.item_new_topic_hint, null);
                topicHolder = new TmailHintHolder(hintView);
                break;
            case MsgConstants.MsgType.MSG_GIF:
                View gifView = View.inflate(mContext, R.layout.item_new_topic_gif, null);
                topicHolder = new TmailGifHolder(gifView);
                ((TmailGifHolder) topicHolder).setTopicItemDelListener(this);
                break;
            case MsgConstants.MsgType.MSG_FILE:
                View fileView = View.inflate(mContext, R.layout.item_new_topic_file, null);
                topicHolder = new TmailFileHolder(fileView);
                ((TmailFileHolder) topicHolder).setTopicItemDelListener(this);
                break;
            case MsgConstants.MsgType.MSG_VIDEO:
                View videoView = View.inflate(mContext, R.layout.item_new_topic_video, null);
                topicHolder = new TmailVideoHolder(videoView);
                ((TmailVideoHolder) topicHolder).setTopicItemDelListener(this);
                break;
            case MsgConstants.MsgType.MSG_MARKDOWN:
                View markdownView = View.inflate(mContext, R.layout.item_new_topic_markdown, null);
                // Markdown and hint holders get no delete or cut listener, only the item click
                // listener set below.
                topicHolder = new TmailMarkDownHolder(markdownView);
                break;
            default:
                View v = View.inflate(mContext, R.layout.item_new_topic_text, null);
                topicHolder = new TmailTextHolder(v);
                ((TmailTextHolder) topicHolder).setOnTopicCutListener(this);
                break;
        }
        topicHolder.setOnItemClickListener(this);
        // Every created holder is appended here for onBackPress.
        mHolderList.add(topicHolder);
        return topicHolder;
    }

    @Override
    public int getItemViewType(int position) {
        return mMessages.get(position).getBodyType();
    }

    @Override
    public void onBindViewHolder(@NonNull TmailHolder holder, int position) {
        holder.onBindViewHolder(mMessages.get(position),null);
    }

    @Override
    public void onBindViewHolder(@NonNull TmailHolder holder, int position, @NonNull List<Object> payloads) {
        holder.onBindViewHolder(mMessages.get(position), payloads);
    }

    @Override
    public int getItemCount() {
        // Returns 0 when updateMessages was given null.
        return mMessages == null ? 0 : mMessages.size();
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        if (mMessages == null) {
            return;
        }
        if (fromPosition < 0 || fromPosition >= mMessages.size()) {
            return;
        }
        if (toPosition < 0 || toPosition >= mMessages.size()) {
            return;
        }

        // Swaps the two entries, e.g. [A, B, C] with (0, 1) becomes [B, A, C]; the checks above
        // ignore out-of-range indices, including the -1 a row at adapter position 0 produces.
        Collections.swap(mMessages, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onSwiped(int index) {
    }


    @Override
    public void onCutClick(View view, CharSequence charSequence, int position) {
        ClipboardManager cm = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
        // Without a clipboard service the item is neither copied nor deleted.
        if (cm == null) return;
        ClipData clipData = ClipData.newPlainText("Label", charSequence);
        cm.setPrimaryClip(clipData);
        // Cutting removes the item after copying its text, through the same path as a delete.
        deleteItem(position);
    }

    @Override
    public void onTextClick(View itemContainer, CharSequence charSequence, int position) {
        if (mWrittenListener != null) {
            mWrittenListener.onTextClick(itemContainer, charSequence, position);
        }
    }

    @Override
    public void onDeleteClick(View v, int position) {
        deleteItem(position);
    }

    public void deleteItem(int position) {
        if (mMessages == null) return;
        if (position >= 0 && position < mMessages.size()) {
            mMessages.remove(position);
            notifyItemRemoved(position);
            // Later rows all moved down one index, so they are marked changed and rebind with
            // their new positions.
            notifyItemRangeChanged(position, getItemCount() - position);
        }
        // When hints are wanted and the last item has gone, the placeholder row is added back.
        if(needHint && mMessages.size() == 0) addHintMessage();
        // The listener is told even when the position was out of range and nothing was removed.
        if (mWrittenListener != null) {
            mWrittenListener.onContentChange(mMessages);
        }
    }

    public boolean onBackPress() {
        if(mHolderList == null || mHolderList.isEmpty()) return false;
        for(TmailHolder holder : mHolderList){
            // The first holder that consumes the back press ends the loop; false means no holder
            // handled it.
            if(holder.onBackPress()) return true;
        }
        return false;
    }

    @Override
    public void onItemClick(View itemContainer) {
        if (mWrittenListener != null) {
            mWrittenListener.onItemClick(itemContainer);
        }
    }
}
