/*
 * Presenter contract whose only requirement is a teardown hook, onDestroyPresenter.
 */
package com.syvero.presetting.base;

public interface IBasePresenter<T> {

    void onDestroyPresenter();
}
