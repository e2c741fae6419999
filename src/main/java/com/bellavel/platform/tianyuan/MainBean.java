/*
 * Grid-cell model that pairs a name with an image resource id; only the image can be read back.
 */
package com.bellavel.platform.tianyuan;

/**
 * 数据中心的一格：名称与图标
 */
public class MainBean {
    private String name;
    private int image;

    public void setName(String name) {
        this.name = name;
    }

    public int getImage() {
        return image;
    }

    /**
     * Takes an Integer that is unboxed into an int, so passing null throws NullPointerException.
     */
    public void setImage(Integer image) {
        this.image = image;
    }
}
