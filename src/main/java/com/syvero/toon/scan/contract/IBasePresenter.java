package com.syvero.toon.scan.contract;

/**
 * Base of the presenter contracts that take the scan module's name for it; the same contract as
 * the presetting module's: destruction is the one call all presenters share.
 */
public interface IBasePresenter<T> extends com.syvero.presetting.base.IBasePresenter<T> {
}
