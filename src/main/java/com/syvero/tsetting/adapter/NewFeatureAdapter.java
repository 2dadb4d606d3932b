/*
 * A read-only RecyclerView adapter that inflates one item_new_feature row per NewFeatureBean and
 * shows the bean's version and detail text. It does no selection or click handling.
 */
package com.syvero.tsetting.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syvero.tsetting.R;
import com.syvero.tsetting.bean.NewFeatureBean;

import java.util.List;

public class NewFeatureAdapter extends RecyclerView.Adapter<NewFeatureAdapter.NewFeatureViewHolder>{

    private List<NewFeatureBean> data;

    /**
     * The list is kept by reference, not copied. A null list gives zero rows through getItemCount.
     */
    public NewFeatureAdapter(List<NewFeatureBean> data){
        this.data = data;
    }

    @NonNull
    @Override
    public NewFeatureViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_new_feature, viewGroup, false);
        return new NewFeatureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull NewFeatureViewHolder holder, int i) {
        // Both text views are set on every bind, so a recycled row never keeps text from its
        // previous bean.
        holder.version.setText(data.get(i).getVersion());
        holder.detail.setText(data.get(i).getdetail());
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    class NewFeatureViewHolder extends RecyclerView.ViewHolder {

        TextView version;

        TextView detail;

        View divider;

        NewFeatureViewHolder(View itemView) {
            super(itemView);
            version = itemView.findViewById(R.id.tv_new_feature_version);
            detail = itemView.findViewById(R.id.tv_new_feature_detail);
            divider = itemView.findViewById(R.id.divider);
        }
    }
}
