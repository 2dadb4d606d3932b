package com.syvero.toon.view.navigationBar;

/** Hears the back button, the title and the right button of a NavigationBar. */
public interface INavigationBarRightListener extends INavigationBarBTListener {
    void onRightClick();
}
