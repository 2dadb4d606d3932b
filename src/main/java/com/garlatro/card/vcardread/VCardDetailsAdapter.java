/*
 * Fills list rows that show a contact card's fields, one VCardListItem per row. getView sets the
 * row title from the item when the UI language is Chinese, and from a localized label for the
 * field type otherwise. It also picks an icon and text colour by type code and forwards taps on
 * the content to the ListViewItemOnClick given through setOnclick. In group mode, a work-email row
 * instead lists each address from setTmailist as its own tappable line. That layout needs
 * setTmailist called before the list is drawn.
 */
package com.garlatro.card.vcardread;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.ArrayListAdapter;
import com.garlatro.base.utils.ScreenUtil;
import com.garlatro.card.bean.VCardListItem;
import com.syvero.toon.imageloader.ToonDisplayImageConfig;
import com.syvero.tutils.Multilingual.MultilingualUtil;
import com.syvero.tutils.ui.ViewHolder;

import java.util.List;

public class VCardDetailsAdapter extends ArrayListAdapter<VCardListItem>{
    /**
     * True only when the current language code equals "zh" exactly; it is set once in the
     * constructor, so a later language change needs a new adapter.
     */
    private boolean CHN = false;
    private ListViewItemOnClick onclick;
    private boolean isGroup = false;
    private List<String> tmailist;
    /**
     * Field initializers run after the super constructor returns, so these colour lookups rely on
     * mContext having been set by ArrayListAdapter's constructor.
     */
    private int blueTextColro = mContext.getResources().getColor(R.color.color_0098FF);
    private int blackTextColro = mContext.getResources().getColor(R.color.c28);
    private ToonDisplayImageConfig mOptions = new ToonDisplayImageConfig.Builder()
            .showImageForEmptyUri(R.drawable.default_head_person132)
            .showImageOnLoading(R.drawable.default_head_person132)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .showImageOnFail(R.drawable.default_head_person132)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    public VCardDetailsAdapter(Context context) {
        super(context);
        CHN = TextUtils.equals(MultilingualUtil.currentLanguage(), "zh");
    }

    public void setOnclick(ListViewItemOnClick onclick) {
        this.onclick = onclick;
    }
    public void setGroup(boolean isGroup) {
        this.isGroup = isGroup;
    }
    public void setTmailist(List<String> tmailist) {
        this.tmailist = tmailist;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so the next lines reset visibility and colour on every call before
        // the item's own settings are applied. Without the reset, one row's look would leak into
        // another.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_vcard_details_item, null);
        }
        TextView item_title = ViewHolder.get(convertView, R.id.item_title);
        TextView item_describe = ViewHolder.get(convertView, R.id.item_describe);
        LinearLayout tmailViews = ViewHolder.get(convertView, R.id.tmailViews);
        tmailViews.setVisibility(View.GONE);
        item_describe.setVisibility(View.VISIBLE);
        ImageView type_icon = ViewHolder.get(convertView, R.id.type_icon);
        item_describe.setTextColor(blackTextColro);
        VCardListItem item = getItem(position);
        if (item != null) {
            if (!TextUtils.isEmpty(item.getTitle())) {
                if (CHN) {
                    item_title.setText(item.getTitle());
                } else {
                    // Outside Chinese the title comes from the type code instead; for example,
                    // "BDAY" gives the birthday label. A type not handled in the switch leaves
                    // whatever text the recycled row already had.
                    setVcardTitle(item_title, item.getType());
                }
            }
            if (!TextUtils.isEmpty(item.getType()) && TextUtils.equals(item.getType(), "EMAIL#WORK")) {
                type_icon.setVisibility(View.GONE);
                // In group mode the single description line gives way to one line per address.
                // tmailist must have been set, since its size is read without a null check.
                if (isGroup) {
                    item_describe.setVisibility(View.GONE);
                    if (tmailist.size() > 0) {
                        // Removing old children first stops a recycled row from showing its
                        // addresses twice.
                        if (tmailViews.getChildCount() > 0) {
                            tmailViews.removeAllViews();
                        }
                        int color_0098FF = mContext.getResources().getColor(R.color.color_vcard_3A98FF);
                        int rightAvatorWidth =  ScreenUtil.dp2px(20);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A bottom margin of 40 px separates the addresses, and the last one keeps
                        // the default layout. With three addresses, only the first two get the
                        // margin.
                        params.setMargins(0, 0, 0, 40);
                        LinearLayout.LayoutParams last_params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        last_params.setMargins(0, 0, 0, 0);
                        for (int i = 0; i < tmailist.size(); i++) {
                            String tmail = tmailist.get(i);
                            TextView tmailtext = new TextView(mContext);
                            tmailtext.setTextColor(color_0098FF);
                            tmailtext.setTextSize(18);
                            tmailtext.setText(tmail);
                            if (i != tmailist.size() - 1) {
                                tmailtext.setLayoutParams(params);
                            }
                            // Each line gets its own listener holding its own address, so a tap
                            // reports the address that was touched.
                            tmailtext.setOnClickListener(new TmailOnClick(tmail));
                            tmailViews.addView(tmailtext);
                        }
                        tmailViews.setVisibility(View.VISIBLE);
                    }
                } else {
                    tmailViews.setVisibility(View.GONE);
                }
            } else if (!TextUtils.isEmpty(item.getType()) && TextUtils.equals(item.getType(), "TEL#WORK")) {
                // Phone rows get blue, selectable text and a call icon.
                item_describe.setTextColor(blueTextColro);
                type_icon.setVisibility(View.VISIBLE);
                item_describe.setTextIsSelectable(true);
                type_icon.setImageResource(R.drawable.icon_callphone);
            } else if (!TextUtils.isEmpty(item.getType()) && TextUtils.equals(item.getType(), "BDAY")) {
                type_icon.setVisibility(View.VISIBLE);
                type_icon.setImageResource(R.drawable.icon_brithday);
            } else if (!TextUtils.isEmpty(item.getType()) && TextUtils.equals(item.getType(), "ADR")) {
                type_icon.setVisibility(View.VISIBLE);
                type_icon.setImageResource(R.drawable.icon_address);
            } else if (!TextUtils.isEmpty(item.getType()) && TextUtils.equals(item.getType(), "NOTE")) {
                type_icon.setVisibility(View.VISIBLE);
                type_icon.setImageResource(R.drawable.icon_note);
            } else {
                type_icon.setVisibility(View.GONE);
            }
            // Email rows are left out here because their content is the address list or nothing.
            // Every other typed row gets its content text and a click listener.
            if (!TextUtils.isEmpty(item.getType())
                    && !TextUtils.equals(item.getType(), "EMAIL#WORK")) {
                // Clearing the text and the listener for empty content stops a recycled row from
                // keeping the previous item's text or tap action.
                if (TextUtils.isEmpty(item.getContent())) {
                    item_describe.setText("");
                    item_describe.setOnClickListener(null);
                    return convertView;
                }

                item_describe.setText(item.getContent());
                item_describe.setOnClickListener(new TextViewClick(item));
            }
        }
        return convertView;
    }

    private void setVcardTitle(TextView view, String type) {
        // Returns without a context, since the labels are read from string resources.
        if (mContext == null) {
            return;
        }

        switch (type) {
            case "TEL#WORK":
                view.setText(mContext.getString(R.string.tcreader_params_phone));
                break;
            case "EMAIL#WORK":
                view.setText(mContext.getString(R.string.tcreader_params_email));
                break;
            case "ADR":
                view.setText(mContext.getString(R.string.tcreader_params_address));
                break;
            case "BDAY":
                view.setText(mContext.getString(R.string.tcreader_params_birthday));
                break;
            case "NOTE":
                view.setText(mContext.getString(R.string.tcreader_params_note));
                break;
            default:
                break;
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so an item's id changes if rows are inserted or removed before
        // it.
        return position;
    }
    private class TextViewClick implements View.OnClickListener {
        private VCardListItem bean;

        public TextViewClick(VCardListItem bean) {
            this.bean = bean;
        }

        @Override
        public void onClick(View v) {
            // Forwards the row's type code and raw content, for example "TEL#WORK" and a number,
            // so the listener can tell a phone tap from an address or note tap.
            if (onclick != null && bean != null) {
                onclick.textViewOnClick(bean.getType(), bean.getContent());
            }
        }
    }
    private class TmailOnClick implements View.OnClickListener {
        private String tmail;

        public TmailOnClick(String tmail) {
            this.tmail = tmail;
        }

        @Override
        public void onClick(View v) {
            if (onclick != null) {
                // Reports the type "EMAIL#WORK" together with the tapped address, matching what
                // the listener receives from email rows.
                onclick.textViewOnClick("EMAIL#WORK", tmail);
            }
        }
    }

    public interface ListViewItemOnClick {
        /**
         * Despite its name, the second argument carries the row's content for every type, such as
         * a phone number or note text.
         */
        void textViewOnClick(String type, String tmail);
    }
}
