package com.garlatro.card.interfaces;

/**
 * The value picked on a wheel (date, region or single choice), as the text to show.
 */
public interface IWheelDataChangeCallback {

    void wheelDataChangeCallback(String result);
}
