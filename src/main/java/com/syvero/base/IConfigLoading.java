package com.syvero.base;

/**
 * The kind of the loading views (ConfigLoadingView).
 */
public interface IConfigLoading {
}
