package com.syvero.tsetting.bean;

/**
 * One row of the language list and of the about screen: shown name, language code and whether the
 * row is selected.
 */
public class MutiLangBean {
    private String name;
    private String language;
    private boolean selected;

    public MutiLangBean(String name, String language, boolean selected) {
        this.name = name;
        this.language = language;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getLanguage() {
        return language;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
