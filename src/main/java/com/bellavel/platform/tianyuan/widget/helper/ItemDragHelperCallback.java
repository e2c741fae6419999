/*
 * Coordinates drag-and-drop reordering of RecyclerView items through ItemTouchHelper, with swiping
 * switched off. getMovementFlags allows four drag directions for grid and staggered-grid layouts
 * and only vertical drags otherwise. onMove refuses to swap items of different view types and
 * passes the source and target adapter positions to the adapter when it implements
 * IOnItemMoveListener. A view holder implementing IOnDragVHListener hears onItemSelected when a
 * drag starts and onItemFinish when clearView runs after the drag.
 */
package com.bellavel.platform.tianyuan.widget.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.bellavel.platform.tianyuan.interfaces.IOnDragVHListener;
import com.bellavel.platform.tianyuan.interfaces.IOnItemMoveListener;

/**
 * Description:实现拖拽移动接口的手势回调接口
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {


    /**
     * With long-press dragging off, a drag begins only when ItemTouchHelper.startDrag is called
     * for a view holder.
     */
    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    /**
     * Swipe is off here and the swipe flags are 0 in getMovementFlags, so onSwiped is not reached.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * 返回可拖拽的方向，不支持侧滑
     *
     * @param recyclerView
     * @param viewHolder
     * @return 拖拽与侧滑方向的标志
     */

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        /**
         *  布局管理器是GridLayoutManager或StaggeredGridLayoutManager时，上下左右都可以拖拽（totalFlags = 15），
         *  其他布局只能上下拖拽
         */
        int dragFlags = 0;
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager || manager instanceof StaggeredGridLayoutManager) {
            dragFlags = ItemTouchHelper.LEFT | ItemTouchHelper.UP | ItemTouchHelper.RIGHT | ItemTouchHelper.DOWN;
        } else {
            dragFlags =  ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // The second argument is 0, so no swipe direction is ever granted.
        return makeMovementFlags(dragFlags, 0);
    }

    public ItemDragHelperCallback() {
        super();
    }

    /**
     * 当View被移动时，回调的方法(一般在这里返回true)
     *
     * @param recyclerView
     * @param srcHolder
     * @param targetHolder
     * @return 是否消费了该事件(view被移动的时候) view经历的变化
     */

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
        /**
         *  不同类型的item之间不能交换
         */
        if (srcHolder.getItemViewType() != targetHolder.getItemViewType())
            return false;
        /**
         *  判断adapter是否继承自IOnItemMoveListener、若是的话、调用其onItemMove()方法
         */
        if (recyclerView.getAdapter() instanceof IOnItemMoveListener) {
            IOnItemMoveListener listener = (IOnItemMoveListener) recyclerView.getAdapter();
            listener.onItemMove(srcHolder.getAdapterPosition(), targetHolder.getAdapterPosition());
        }
        // Returning true tells ItemTouchHelper the move took place even when the adapter is not an
        // IOnItemMoveListener and nothing was reordered.
        return true;
    }


    /**
     * 手指松开侧滑的View回调方法
     *
     * @param viewHolder
     * @param direction
     */

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

    }


    /**
     * 当ItemView被选中(拖动或侧滑)，时回调此方法
     *
     * @param viewHolder
     * @param actionState
     */
    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Only drag or swipe states notify the holder; the return to idle is reported through
        // clearView instead.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof IOnDragVHListener) {

                IOnDragVHListener dragVH = (IOnDragVHListener) viewHolder;
                dragVH.onItemSelected();
            }

        }
        // The base call keeps ItemTouchHelper's default selection handling after the holder is
        // notified.
        super.onSelectedChanged(viewHolder, actionState);
    }

    /**
     * 当整个拖动结束
     *
     * @param recyclerView
     * @param viewHolder
     */
    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {

        // clearView runs once the drag and its settle animation are done, so onItemFinish pairs
        // with the earlier onItemSelected.
        if (viewHolder instanceof IOnDragVHListener) {
            ((IOnDragVHListener) viewHolder).onItemFinish();
        }
        super.clearView(recyclerView, viewHolder);
    }

}
