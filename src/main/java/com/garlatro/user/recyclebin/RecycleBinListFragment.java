/*
 * Shows the recycle bin as a vertical list whose rows come from a fixed array of item-type codes,
 * one layout per type. The navigation bar's right button switches selection mode on and off.
 * onRightClick flips the fragment's flag, swaps the button text between "选择" and "取消", pushes the
 * flag into the adapter and redraws every row. In selection mode each row shows a checkbox and a
 * click adds or removes its position in recordSelect. Outside it only message rows react, opening
 * RecycleBinDetailFragment.
 */
package com.garlatro.user.recyclebin;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.email.t.message.R;
import com.garlatro.base.ui.BaseTitleFragment;
import com.garlatro.module.MessageModel;
import com.syvero.toon.view.navigationBar.INavigationBarRightListener;
import com.syvero.toon.view.navigationBar.NavigationBuilder;
import com.syvero.toongine.utils.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RecycleBinListFragment extends BaseTitleFragment {

    @Override
    protected NavigationBuilder onCreateNavigationBarByBuilder(NavigationBuilder builder) {
        // A caller may pass no builder; a fresh one is made so the setup below always has a
        // target.
        if (builder == null) {
            builder = new NavigationBuilder();
        }

        builder.setTitle("废纸篓");
        builder.setType(4);

        builder.setRight("选择");
        // The anonymous listener needs an effectively final reference, and builder itself is
        // reassigned above, so a final copy is taken.
        final NavigationBuilder finalBuilder = builder;
        builder.setNavigationBarListener(new INavigationBarRightListener() {
            @Override
            public void onBackClick() {
                if (getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onTitleClick(String s) {

            }

            @Override
            public void onRightClick() {
                if (isChoiseMode) {
                    finalBuilder.setRight("选择");
                    isChoiseMode = false;
                } else {
                    finalBuilder.setRight("取消");
                    isChoiseMode = true;
                }
                updateNavigationBar(finalBuilder);
                // The adapter exists only after onCreateContentView has run, so a tap before that
                // changes the button alone.
                if (adapter != null) {
                    adapter.setChoiseMode(isChoiseMode);
                    // A full refresh rebinds every visible row, which shows or hides the
                    // checkboxes and swaps each row's click listener to match the new mode.
                    adapter.notifyDataSetChanged();
                }
            }
        });

        return builder;
    }

    private RecyclerView recyclerView;
    /**
     * Mirrors the adapter's own flag; the two stay in step only because onRightClick sets both.
     */
    private boolean isChoiseMode = false;
    private RecycleBinAdapter adapter = null;

    @Override
    public View onCreateContentView() {
        View parentView = View.inflate(getContext(), R.layout.fragment_recycle_bin_list, null);
        recyclerView = parentView.findViewById(R.id.recycle_list);
        initRecyclerViewList();
        return parentView;
    }

    private void initRecyclerViewList() {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        adapter = new RecycleBinAdapter(getContext());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Row count and view types come from mockData, and selection state is kept as row positions
     * rather than item data.
     */
    private static class RecycleBinAdapter extends RecyclerView.Adapter<RecycleVH> {

        private boolean isChoiseMode = false;
        /**
         * Holds selected row positions; a click adds or removes a position depending on the
         * checkbox state, so each position is stored at most once.
         */
        private List<Integer> recordSelect = new ArrayList<>();
        private Context context;

        public final static int ITEM_TYPE_IMAGE = 1;
        public final static int ITEM_TYPE_MESSAGE = 2;
        public final static int ITEM_TYPE_ATTACH = 3;
        public final static int ITEM_TYPE_VOICE = 4;
        public final static int ITEM_TYPE_CARD = 5;

        /**
         * Position i gets type mockData[i]; for example position 1 is ITEM_TYPE_CARD, so it is
         * inflated from item_recycle_bin_card.
         */
        private int[] mockData = new int[]{
                ITEM_TYPE_MESSAGE,
                ITEM_TYPE_CARD,
                ITEM_TYPE_ATTACH,
                ITEM_TYPE_VOICE,
                ITEM_TYPE_ATTACH,
                ITEM_TYPE_IMAGE,
                ITEM_TYPE_VOICE,
                ITEM_TYPE_ATTACH,
                ITEM_TYPE_IMAGE,
                ITEM_TYPE_MESSAGE,
                ITEM_TYPE_CARD
        };

        public RecycleBinAdapter(Context context) {
            this.context = context;
        }

        @NonNull
        @Override
        public RecycleVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = null;
            // Each code in mockData has a case here; any other viewType leaves view null and the
            // method returns null.
            switch (viewType) {
                case ITEM_TYPE_IMAGE:
                    view = LayoutInflater.from(context).inflate(R.layout.item_recycle_bin_image, parent, false);
                    break;
                case ITEM_TYPE_MESSAGE:
                    view = LayoutInflater.from(context).inflate(R.layout.item_recycle_bin_message, parent, false);
                    break;
                case ITEM_TYPE_ATTACH:
                    view = LayoutInflater.from(context).inflate(R.layout.item_recycle_bin_attach, parent, false);
                    break;
                case ITEM_TYPE_VOICE:
                    view = LayoutInflater.from(context).inflate(R.layout.item_recycle_bin_voice, parent, false);
                    break;
                case ITEM_TYPE_CARD:
                    view = LayoutInflater.from(context).inflate(R.layout.item_recycle_bin_card, parent, false);
                    break;
            }
            if (view != null) {
                return new RecycleVH(view);
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecycleVH holder, final int position) {
            if (isChoiseMode) {
                holder.cbSelectView.setVisibility(View.VISIBLE);
                // Holders are recycled, so the checkbox is reset from recordSelect on every bind
                // instead of keeping a previous row's state.
                holder.cbSelectView.setChecked(recordSelect.contains(Integer.valueOf(position)));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (holder.cbSelectView.isChecked()) {
                            // The position is boxed so List.remove(Object) removes the value
                            // rather than the element at that index.
                            recordSelect.remove(Integer.valueOf(position));
                            holder.cbSelectView.setChecked(false);
                        } else {
                            recordSelect.add(Integer.valueOf(position));
                            holder.cbSelectView.setChecked(true);
                        }
                        // Builds a comma-joined list for the debug log, e.g. positions 0 and 3
                        // give "0,3,".
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < recordSelect.size(); i++) {
                            sb.append(recordSelect.get(i));
                            sb.append(",");
                        }
                        LogUtils.d("YUAN123", "onClick: recordSelect " + sb.toString());
                    }
                });
            } else {
                holder.cbSelectView.setVisibility(View.GONE);
                // Clears any selection-mode listener left on a recycled holder; only message rows
                // get a new one below.
                holder.itemView.setOnClickListener(null);
                int type = getItemViewType(position);
                switch (type) {
                    case ITEM_TYPE_MESSAGE:
                        holder.itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                MessageModel.getInstance().openSingleFragment(context, null, RecycleBinDetailFragment.class);
                            }
                        });
                        break;
                }
            }
        }

        @Override
        public int getItemCount() {
            return mockData.length;
        }

        @Override
        public int getItemViewType(int position) {
            return mockData[position];
        }

        public void setChoiseMode(boolean isChoiseMode) {
            this.isChoiseMode = isChoiseMode;
        }
    }

    private static class RecycleVH extends RecyclerView.ViewHolder {

        CheckBox cbSelectView;

        public RecycleVH(View itemView) {
            super(itemView);
            // Each holder looks up its row's checkbox once, and binding then only changes its
            // visibility and checked state.
            cbSelectView = itemView.findViewById(R.id.cb_recycle_bin_check);
        }
    }
}
