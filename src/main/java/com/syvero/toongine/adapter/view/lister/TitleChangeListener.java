package com.syvero.toongine.adapter.view.lister;

/**
 * Told when the page's title changes or the page shows or hides the title bar.
 */
public interface TitleChangeListener {
    void onTitleChange(String title);

    void isShowTitle(boolean isShow);
}
