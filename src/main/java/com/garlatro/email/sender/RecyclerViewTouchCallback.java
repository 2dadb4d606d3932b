/*
 * Drives drag-to-reorder for the composer's content list. ItemTouchHelper asks getMovementFlags
 * which rows may move and calls onMove during a drag, which forwards shifted positions to
 * OnItemTouchListener. Each drag is bracketed by onSelectedChanged, which highlights the lifted
 * row, and clearView, which clears its background. Long-press dragging starts on and swiping off,
 * and the two setters toggle them.
 */
package com.garlatro.email.sender;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.garlatro.chat.utils.IMSkinUtils;
import com.garlatro.email.sender.holder.TmailHintHolder;
import com.garlatro.email.sender.holder.TmailHolder;

public class RecyclerViewTouchCallback extends ItemTouchHelper.Callback {
    private OnItemTouchListener mListener;
    // 是否可以长按进行拖拽
    private boolean mLongPressDragEnable = true;
    // 侧滑删除是否可用
    private boolean mItemViewSwipeEnable = false;

    public RecyclerViewTouchCallback(OnItemTouchListener listener) {
        mListener = listener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {


        // The hint check must come first: a TmailHintHolder is also a TmailHolder, so testing
        // TmailHolder first would make the hint row draggable.
        if (holder instanceof TmailHintHolder) {
            return makeFlag(
                    ItemTouchHelper.ACTION_STATE_IDLE,
                    0);
        } else if (holder instanceof TmailHolder) {
            // Only vertical drag directions are granted; the swipe directions stay zero for every
            // holder type.
            return makeFlag(ItemTouchHelper.ACTION_STATE_DRAG,
                    ItemTouchHelper.UP | ItemTouchHelper.DOWN);
        }

        // Any other holder gets no drag or swipe directions, so it cannot be moved.
        return makeFlag(
                ItemTouchHelper.ACTION_STATE_IDLE,
                0);
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return mItemViewSwipeEnable;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return mLongPressDragEnable;
    }


    public void setLongPressDragEnable(boolean longPressDragEnable) {
        this.mLongPressDragEnable = longPressDragEnable;
    }

    public void setItemViewSwipeEnable(boolean itemViewSwipeEnable) {
        this.mItemViewSwipeEnable = itemViewSwipeEnable;
    }

    // 当拖拽改变item的顺序时调用
    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        if (mListener != null) {
            // Both adapter positions are reduced by one before reaching the listener, e.g.
            // dragging row 3 onto row 2 reports onMove(2, 1); returning true tells ItemTouchHelper
            // the move was accepted.
            mListener.onMove(source.getAdapterPosition()-1, target.getAdapterPosition()-1);
            return true;
        }
        // Without a listener the move is refused and the row stays where it was.
        return false;
    }

    // 当用户侧滑后松开手确认后，会调用。我们可以在这里进行一些侧滑删除等操作
    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (mListener != null) {
            // Uses the same minus-one offset as onMove.
            mListener.onSwiped(viewHolder.getAdapterPosition()-1);
        }
    }

    // 当child的状态被选中的时候调用
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // On release ItemTouchHelper calls this with IDLE and a null holder, so only an active
        // drag or swipe passes; clearView does the reset.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder != null) {
            // Highlights the lifted row with the skin color; bringToFront below then lifts it
            // above its siblings so it is drawn on top while passing over them.
            IMSkinUtils.setViewBgColor(viewHolder.itemView, "list_topSticky_color");
            // 置于顶层
            viewHolder.itemView.bringToFront();
        }
    }

    // 当child被释放了恢复初始状态的时候调用
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        Context context = viewHolder.itemView.getContext();
        // Removes the drag highlight by setting the row transparent, whatever background it had
        // before the drag.
        viewHolder.itemView.setBackgroundColor(Color.TRANSPARENT);
    }

    // 自定义一个接口，用于监听拖拽操作
    public interface OnItemTouchListener {

        // 拖拽item移动的时候回调
        void onMove(int fromIndex, int toIndex);

        void onSwiped(int index);
    }

}
