package com.syvero.toon.view.navigationBar;

/** Also hears the second button on the left, beside back (NavigationBuilder.setLeftSecondResName). */
public interface INavigationBarLeftSecondListener extends INavigationBarLTRListener {
    void onLeftSecondClick();
}
