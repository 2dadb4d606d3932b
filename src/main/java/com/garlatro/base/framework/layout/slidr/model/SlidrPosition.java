package com.garlatro.base.framework.layout.slidr.model;

/**
 * The edge a page is slid away from.
 */
public enum SlidrPosition {
    LEFT
}
