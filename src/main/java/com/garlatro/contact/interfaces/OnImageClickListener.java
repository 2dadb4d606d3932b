package com.garlatro.contact.interfaces;

/**
 * A tap on a list row's avatar.
 */
public interface OnImageClickListener {

    void onImageClick(Object item, int position);
}
