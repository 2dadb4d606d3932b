package com.syvero.toon.scan.contract;

/**
 * Base of the view contracts that take the scan module's name for it; the same contract as the
 * presetting module's: a view is handed its presenter and gives its context.
 */
public interface IBaseView<T> extends com.syvero.presetting.base.IBaseView<T> {
}
