package com.syvero.toon.view.navigationBar;

/** Hears the back button and the title of a NavigationBar. */
public interface INavigationBarBTListener extends INavigationBarBackListener {
    void onTitleClick(String title);
}
