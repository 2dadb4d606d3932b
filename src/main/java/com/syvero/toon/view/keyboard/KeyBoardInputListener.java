package com.syvero.toon.view.keyboard;

/** Hears the whole text typed on a TKeyBoardView after each key. */
public interface KeyBoardInputListener {
    void inputContent(String content);
}
