/*
 * Holds the views of one selectable list row: an avatar, two text lines and a check icon. The
 * constructor looks the views up once and applies theme colors. The row's checked state lives only
 * in the check icon's visibility, which setCheck writes and isChecked reads.
 */
package com.garlatro.base.ui.popwindow.selectcard;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.base.ui.AvatarView;
import com.garlatro.chat.utils.IMSkinUtils;
import com.syvero.tutils.ThemeConfigUtil;

class SelectViewHolder extends RecyclerView.ViewHolder {

    AvatarView avatarImage;
    TextView textView1 , textView2;
    ImageView imageView2;//check status
    View cardItem;

    public SelectViewHolder(@NonNull View itemView) {
        super(itemView);
        cardItem = itemView.findViewById(R.id.base_card_selected_item);
        avatarImage = itemView.findViewById(R.id.avatar_image);
        textView1 = itemView.findViewById(R.id.txt_text1);
        textView2 = itemView.findViewById(R.id.txt_text2);
        imageView2 = itemView.findViewById(R.id.img_check);
        IMSkinUtils.setTextColor(textView1 ,"text_subtitle_color");
        IMSkinUtils.setTextColor(textView2 ,"text_main_color2");
        // The check drawable is tinted once here, so setCheck only has to toggle visibility.
        Drawable d = itemView.getContext().getResources().getDrawable(R.drawable.picth_on);
        imageView2.setImageDrawable(ThemeConfigUtil.getDrawableWithColor(d, "choose_icon_color"));
    }

    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the row text does not shift when a row
     * is checked or unchecked.
     */
    public void setCheck(boolean isCheck){
        if (isCheck)
            imageView2.setVisibility(View.VISIBLE);
        else
            imageView2.setVisibility(View.INVISIBLE);
    }

    public boolean isChecked(){
        return imageView2.getVisibility() == View.VISIBLE;
    }
}
