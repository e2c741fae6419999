/*
 * Tells an adapter that a dragged item moved between two positions.
 */
package com.bellavel.platform.tianyuan.interfaces;

/**
 * 拖拽时条目从一个位置移到另一个位置（由适配器实现）
 */
public interface IOnItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
