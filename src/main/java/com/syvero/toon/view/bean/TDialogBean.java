package com.syvero.toon.view.bean;

import java.io.Serializable;

/**
 * One choice of an operate dialog: its text and text colour (0 keeps the default colour).
 */
public class TDialogBean implements Serializable {

    private String name;
    private int color;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
