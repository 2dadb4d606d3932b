package com.garlatro.base.framework.layout.slidr.model;

/**
 * Control over a slidable page: while locked it cannot be slid away.
 */
public interface SlidrInterface {
    void lock();

    void unlock();
}
