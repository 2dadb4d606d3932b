package com.garlatro.card.base.view;

/**
 * A card form row that can be made read-only.
 */
public interface Editable {

    /**
     * @param wheatherEditAble   whether the value can be changed
     * @param wheatherDialogAble whether the row is the last of the form
     */
    void editable(boolean wheatherEditAble, boolean wheatherDialogAble);
}
