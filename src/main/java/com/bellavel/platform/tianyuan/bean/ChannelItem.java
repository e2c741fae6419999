/*
 * Model for a channel (tab) with id, name, order and selection state; of these, only name can be
 * read back.
 */
package com.bellavel.platform.tianyuan.bean;

/**
 * 栏目（标签页）
 */
public class ChannelItem {
    private int id;
    private String name;
    private int orderId;
    /**
     * The selection state is kept as an int and set through setSelected.
     */
    private int selected;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
