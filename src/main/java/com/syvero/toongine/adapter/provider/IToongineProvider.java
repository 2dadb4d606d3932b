package com.syvero.toongine.adapter.provider;

/**
 * The engine's provider, toon://toongineProvider (ToongineProvider).
 */
public interface IToongineProvider {
}
