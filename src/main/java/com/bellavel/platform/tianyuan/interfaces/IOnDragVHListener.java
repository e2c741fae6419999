/*
 * Tells a ViewHolder its item was lifted for dragging, then dropped.
 */
package com.bellavel.platform.tianyuan.interfaces;

/**
 * 条目被拖起与放下（由 ViewHolder 实现）
 */
public interface IOnDragVHListener {
    void onItemSelected();

    void onItemFinish();
}
