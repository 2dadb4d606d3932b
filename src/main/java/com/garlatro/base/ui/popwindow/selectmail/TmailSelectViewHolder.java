/*
 * Holds the views of one drop-down row: a text line and a check icon. Theme colors are set once in
 * the constructor, and the row's checked state is stored only as the icon's visibility.
 */
package com.garlatro.base.ui.popwindow.selectmail;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.email.t.message.R;
import com.garlatro.chat.utils.IMSkinUtils;
import com.syvero.tutils.ThemeConfigUtil;

class TmailSelectViewHolder extends RecyclerView.ViewHolder {

    TextView textView2;
    ImageView imageView2;//check status
    View cardItem;

    public TmailSelectViewHolder(@NonNull View itemView) {
        super(itemView);
        cardItem = itemView.findViewById(R.id.base_card_selected_item);
        textView2 = itemView.findViewById(R.id.txt_text2);
        imageView2 = itemView.findViewById(R.id.img_check);
        IMSkinUtils.setTextColor(textView2 ,"text_main_color2");
        Drawable d = itemView.getContext().getResources().getDrawable(R.drawable.picth_on);
        imageView2.setImageDrawable(ThemeConfigUtil.getDrawableWithColor(d, "choose_icon_color"));
    }

    /**
     * Unchecked rows use INVISIBLE, so the icon's space stays reserved and the row text keeps its
     * position.
     */
    public void setCheck(boolean isCheck){
        if (isCheck)
            imageView2.setVisibility(View.VISIBLE);
        else
            imageView2.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns whatever setCheck last set, or the icon's layout visibility if setCheck has not been
     * called yet.
     */
    public boolean isChecked(){
        return imageView2.getVisibility() == View.VISIBLE;
    }
}
