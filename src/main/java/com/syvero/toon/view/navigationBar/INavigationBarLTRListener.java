package com.syvero.toon.view.navigationBar;

/** Also hears the button left of the right button (NavigationBuilder.setLeftOfRightResName). */
public interface INavigationBarLTRListener extends INavigationBarRightListener {
    void onLeftClick();
}
