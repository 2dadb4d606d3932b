/*
 * Receives a resolved directive, or null when none was obtained.
 */
package com.syvero.taip.interfaces;

import com.syvero.taip.entity.DeclareEntity;

public interface DeclareCallback {
    void doneDeclare(DeclareEntity entity);
}
