/*
 * Shows a topic's participant list in a RecyclerView and opens a contact card when a contact row
 * is tapped. Each row's view type is its bean's show type: 1 inflates a tip row, and anything else
 * inflates a contact row. A contact row's click listener reads the bean from the view's tag and
 * hands it to openVcardReader. setDefTmail supplies the account address used when a row's contact
 * carries none of its own.
 */
package com.garlatro.chat.topic.participants;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.email.t.message.R;
import com.garlatro.bean.chat.ChatReaderBean;
import com.garlatro.chat.utils.ChatUtils;
import com.garlatro.email.sender.holder.OnTmailHolderClickListener;
import com.garlatro.email.sender.holder.TmailHolder;
import com.garlatro.module.MessageModel;
import com.garlatro.service.chat.ContactManager;
import com.garlatro.service.entitys.CdtpCard;
import com.garlatro.service.entitys.CdtpContact;

import java.util.Collections;
import java.util.List;

public class TopicParticipantsAdapter extends RecyclerView.Adapter<TmailHolder> {
    private List<ParticipantsBean> mList;
    private Context mContext;
    private TopicParticipantsContactHolder mTopicHoder;
    private String defTmail;

    public TopicParticipantsAdapter(Context context) {
        mContext = context;
    }

    public void setData(List<ParticipantsBean> list) {
        mList = list;
        notifyDataSetChanged();
    }

    /**
     * Null or empty becomes "", so defTmail is never null after this call.
     */
    public void setDefTmail(String tmail) {
        if (TextUtils.isEmpty(tmail)) {
            tmail = "";
        }
        defTmail = tmail;
    }

    @Override
    public int getItemViewType(int position) {
        ParticipantsBean bean = mList.get(position);
        return bean.getShowType();
    }

    @NonNull
    @Override
    public TmailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView;
        // Type 1 is the tip row; contact rows are type 2, but every other value also lands here.
        if (viewType == 1) {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_participants_tip, parent, false);
            return new TopicParticipantsTipHolder(itemView);
        } else {
            itemView = LayoutInflater.from(mContext).inflate(R.layout.item_participants_contact, parent, false);
            mTopicHoder = new TopicParticipantsContactHolder(itemView);
            mTopicHoder.setOnItemClickListener(new OnTmailHolderClickListener() {
                @Override
                public void onItemClick(View view) {
                    Activity activity = ChatUtils.getActivity(view);
                    ParticipantsBean bean = (ParticipantsBean) view.getTag();
                    // Taps are dropped when the view is not inside an Activity or carries no bean
                    // tag.
                    if (activity == null || bean == null) {
                        return;
                    }
                    otherClick(bean);
                }
            });
            return mTopicHoder;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull TmailHolder holder, int position) {
        holder.onBindViewHolder(mList.get(position), Collections.emptyList());
    }

    @Override
    public void onBindViewHolder(@NonNull TmailHolder holder, int position, @NonNull List<Object> payloads) {
        holder.onBindViewHolder(mList.get(position), payloads);
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    private void otherClick(ParticipantsBean bean) {
        // Relies on the adapter having been built with an Activity; the fragment passes
        // getActivity().
        Activity activity = (Activity) mContext;
        openVcardReader(activity, bean, 0);
    }

    public void openVcardReader(Activity activity, ParticipantsBean bean, int id) {
        if (bean == null || bean.getContact() == null) {
            return;
        }

        CdtpContact contact = bean.getContact();
        if (contact == null) {
            return;
        }
        // The contact's own mailbox wins; otherwise the address given to setDefTmail is used, so a
        // row whose contact has no owner address still opens under an account.
        String myTemail = "";
        if (!TextUtils.isEmpty(contact.getMyTemail())) {
            myTemail = contact.getMyTemail();
        } else {
            myTemail = defTmail;
        }
        String temail = contact.getTemail();
        // Defaults describe a read-only card for someone else: card id -1 and the card text
        // carried by the contact itself.
        ChatReaderBean vCardParam = new ChatReaderBean();
        vCardParam.setTargetTmail(temail);
        vCardParam.setMyTemail(myTemail);
        vCardParam.setCardid(-1);
        vCardParam.setEdit(false);
        vCardParam.setIsmSelf(false);
        vCardParam.setRequestCode(101);
        vCardParam.setSource(9);
        vCardParam.setVcardInfo(contact.getCardContent());
        vCardParam.setAvartar(contact.getAvartar());
        vCardParam.setCdtpContact(contact);

        CdtpContact contactDB = ContactManager.getInstance().getContact(temail, myTemail);

        // For one's own address, the default card supplies the id and content, and the card is
        // editable unless the domain counts as an organisation domain. A stored contact keeps id
        // -1 but takes its card text from storage, with the same editability rule. Anything else
        // opens with the defaults above.
        if (TextUtils.equals(myTemail, temail)) {
            boolean isOrg = ChatUtils.getInstance().isOrgDomain(myTemail, false);
            CdtpCard card = ContactManager.getInstance().getDefaultCard(myTemail, false);
            vCardParam.setCardid(card.getCardId());
            vCardParam.setEdit(!isOrg);
            vCardParam.setVcardInfo(card.getContent());
        } else if (contactDB != null) {
            boolean isOrg = ChatUtils.getInstance().isOrgDomain(temail, false);
            vCardParam.setEdit(!isOrg);
            vCardParam.setVcardInfo(contactDB.getCardContent());
        }

        MessageModel.getInstance().openVcardReader(activity, vCardParam, null);
    }
}
