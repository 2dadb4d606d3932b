package com.syvero.toongine.adapter.view.lister;

/**
 * Told when ToongineView has finished loading a page.
 */
public interface LoadFinishListener {
    void onLoadFinish();
}
