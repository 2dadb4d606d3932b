package com.garlatro.inputtablet.interfaces;

/**
 * Clicks in the input board's panels (emoji panel and the like). type says what was clicked: 9 an
 * emoji (resource is its EmojiItem), 14 the panel's send key, 0 the delete key.
 */
public interface OnPanelItemClickListener {

    void onPanelItemClick(int type, int groupPosition, Object resource, long clickTime, String objectName);

    boolean hasPanelPermission(String... permissions);
}
