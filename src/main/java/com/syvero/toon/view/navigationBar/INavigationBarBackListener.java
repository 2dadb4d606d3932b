package com.syvero.toon.view.navigationBar;

/** Hears the back button of a NavigationBar. */
public interface INavigationBarBackListener {
    void onBackClick();
}
