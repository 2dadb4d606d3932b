/*
 * Backs a single-choice list of MutiLangBean rows using the item_muti_lang layout, with two
 * display switches. setShowIcon(false) hides every icon. setIconDrawable puts one drawable,
 * visible, on every row. Without that drawable, the icon marks only the selected bean. A tap
 * reports the bean to the optional listener and moves the selected flag from lastSelected to the
 * tapped bean, rebinding just those two rows. Neither setter requests a redraw, so their effect
 * appears as rows are next bound.
 */
package com.syvero.tsetting.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvero.tsetting.R;
import com.syvero.tsetting.bean.MutiLangBean;
import com.syvero.tutils.ThemeConfigUtil;
import com.syvero.tutils.font.FontConvertUtil;

import java.util.List;

public class OtherBaseAdapter extends RecyclerView.Adapter<OtherBaseAdapter.MutiLangViewHolder>{
    /**
     * Defaults to true. When false, every row's icon is invisible regardless of selection.
     */
    private boolean isShowIcon = true;
    private List<MutiLangBean> data;

    private int lastSelected;

    private OnMutiLangListClickListener clickListener;
    /**
     * When non-null, every row shows this drawable and makes it visible whatever its selected
     * flag. When null, the layout's own image stays and only the selected row's icon is visible.
     */
    private Drawable iconDrawable;

    public OtherBaseAdapter(List<MutiLangBean> data){
        this(data, null);
    }

    /**
     * Records the first selected bean. lastSelected stays 0 when the list is null, empty or has
     * nothing selected.
     */
    public OtherBaseAdapter(List<MutiLangBean> data, OnMutiLangListClickListener clickListener){
        this.data = data;
        this.clickListener = clickListener;
        if(data != null && data.size() != 0){
            for(int i = 0; i < data.size(); i++){
                if(data.get(i).isSelected()){
                    lastSelected = i;
                    break;
                }
            }
        }
    }

    @NonNull
    @Override
    public MutiLangViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_muti_lang, viewGroup, false);
        return new MutiLangViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MutiLangViewHolder holder, int i) {
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontConvertUtil.getRealFloatValue("DX1", 16));
        holder.name.setText(data.get(i).getName());
        // Example: with icons shown, no custom drawable and bean 2 selected, only row 2's icon is
        // visible. With a custom drawable, all rows show it.
        if(isShowIcon){
            holder.arrow.setVisibility(View.VISIBLE);
            if(iconDrawable != null){
                holder.arrow.setImageDrawable(iconDrawable);
            }else {
                holder.arrow.setVisibility(data.get(i).isSelected() ? View.VISIBLE : View.INVISIBLE);
            }
        }else{
            holder.arrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Nothing is redrawn here, so rows already on screen change only when they are next bound.
     */
    public void setShowIcon(boolean showIcon) {
        isShowIcon = showIcon;
    }

    /**
     * Like setShowIcon, this only affects rows bound after the call.
     */
    public void setIconDrawable(Drawable iconDrawable) {
        this.iconDrawable = iconDrawable;
    }

    public void setClickListener(OnMutiLangListClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class MutiLangViewHolder extends RecyclerView.ViewHolder {

        TextView name;

        ImageView arrow;

        View divider;

        MutiLangViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            arrow = itemView.findViewById(R.id.iv_icon_select);
            divider = itemView.findViewById(R.id.divider);

            name.setTextColor(ThemeConfigUtil.getColor("text_main_color"));
            itemView.findViewById(R.id.rl_item).setBackgroundColor(ThemeConfigUtil.getColor("list_background_color"));
            divider.setBackgroundColor(ThemeConfigUtil.getColor("separator_color"));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) divider.getLayoutParams();
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getLayoutPosition();
                    if(position < 0 || position >= data.size()){
                        return;
                    }
                    if(clickListener != null){
                        clickListener.onClick(data.get(position));
                    }
                    // Any tap on lastSelected returns here even when that bean is not flagged. For
                    // example, tapping row 0 when nothing was selected at construction leaves row
                    // 0 unselected.
                    if(position == lastSelected){
                        return;
                    }
                    // Position differs from lastSelected at this point, so the set and clear order
                    // does not matter. Only the old and new rows are rebound, instead of the whole
                    // list.
                    data.get(position).setSelected(true);
                    data.get(lastSelected).setSelected(false);
                    notifyItemChanged(lastSelected);
                    notifyItemChanged(position);

                    lastSelected = position;
                }
            });
        }
    }

    public interface OnMutiLangListClickListener{

        void onClick(MutiLangBean bean);
    }
}
