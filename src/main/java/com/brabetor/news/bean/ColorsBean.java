/*
 * Immutable holder of three ints, red, green and bule, set once by the constructor and read back
 * by getters; no range is checked.
 */
package com.brabetor.news.bean;

public class ColorsBean {
    private int red;
    private int green;
    private int bule;

    public ColorsBean(int red, int green, int bule) {
        this.red = red;
        this.green = green;
        this.bule = bule;
    }

    public int getRed() {
        return red;
    }

    public int getGreen() {
        return green;
    }

    public int getBule() {
        return bule;
    }
}
