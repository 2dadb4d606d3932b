package com.syvero.toongine.adapter.view.lister;

/**
 * Told whether ToongineView's page loaded.
 */
public interface LoadStateListener {
    void onLoadSucsess();

    void onLoadFailed();
}
