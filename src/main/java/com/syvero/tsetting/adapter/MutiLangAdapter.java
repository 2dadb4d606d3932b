/*
 * Backs a single-choice RecyclerView list of MutiLangBean rows. Each row shows the bean's name,
 * and only the bean whose selected flag is set shows a themed check icon. The constructor records
 * the index of the first selected bean in lastSelected. Each row tap first reports the tapped bean
 * to the optional listener, then moves the selected flag from lastSelected to the tapped bean and
 * redraws the whole list. Selection state lives in the beans, so the caller's list is changed in
 * place.
 */
package com.syvero.tsetting.adapter;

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

public class MutiLangAdapter extends RecyclerView.Adapter<MutiLangAdapter.MutiLangViewHolder>{

    private List<MutiLangBean> data;

    /**
     * Index of the bean treated as selected. It stays at its default 0 when no bean is selected at
     * construction time.
     */
    private int lastSelected;

    private OnMutiLangListClickListener clickListener;

    public MutiLangAdapter(List<MutiLangBean> data){
        this(data, null);
    }

    /**
     * Takes the first bean with isSelected true. With a null or empty list, or with nothing
     * selected, lastSelected keeps 0.
     */
    public MutiLangAdapter(List<MutiLangBean> data, OnMutiLangListClickListener clickListener){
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
        // Text size is applied on every bind rather than once per holder, so a recycled row picks
        // up whatever value FontConvertUtil returns at that moment for the base size 16.
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontConvertUtil.getRealFloatValue("DX1", 16));
        MutiLangBean bean = data.get(i);
        holder.name.setText(bean.getName());
        // Both branches set visibility because a recycled holder may still show the icon from a
        // row that was selected before.
        if(bean.isSelected()){
            holder.arrow.setVisibility(View.VISIBLE);
            holder.arrow.setBackground(ThemeConfigUtil.getDrawableWithColor("muti_lang_choose", "choose_icon_color"));
        }else{
            holder.arrow.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Taps read the field when they happen, so a new listener also takes effect for rows already
     * on screen.
     */
    public void setClickListener(OnMutiLangListClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    /**
     * Theme colours and the divider's bottom alignment are applied once per inflated view. The
     * click handler is attached here, so it serves every later rebind of this holder.
     */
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
                    // getLayoutPosition returns RecyclerView.NO_POSITION (-1) while the view is
                    // detached or a layout is pending, and the range check drops such taps.
                    int position = getLayoutPosition();
                    if(position < 0 || position >= data.size()){
                        return;
                    }
                    // The listener hears about every valid tap, including a tap on the row that is
                    // already selected.
                    if(clickListener != null){
                        clickListener.onClick(data.get(position));
                    }
                    // A tap on the selected row stops here. The isSelected check still lets a tap
                    // on row 0 mark it when lastSelected only held its default 0 and no bean was
                    // flagged.
                    if(position == lastSelected && data.get(position).isSelected()){
                        return;
                    }
                    // The flag is cleared before it is set, so the tapped bean always ends up
                    // selected. For example, tapping row 3 while row 1 is selected clears row 1,
                    // sets row 3, rebinds every row, and makes lastSelected 3.
                    data.get(lastSelected).setSelected(false);
                    data.get(position).setSelected(true);
                    notifyDataSetChanged();
                    lastSelected = position;
                }
            });
        }
    }

    public interface OnMutiLangListClickListener{

        void onClick(MutiLangBean bean);
    }
}
