/*
 * Callback pair for two-button dialogs; the one-button dialog reports its tap through clickRight.
 */
package com.syvero.presetting.util;

public interface DialogClickBtnListener {

    void clickLeft();

    void clickRight();

}
