/*
 * Holds a domain and its declared directives; with no setters or constructor arguments, only
 * reflection, such as JSON binding, fills them.
 */
package com.syvero.taip.entity;

import java.util.List;

/**
 * The directives a domain declares.
 */
public class DeclareListEntity {
    private String domain;
    private List<DeclareEntity> directive;

    public String getDomain() {
        return domain;
    }

    public List<DeclareEntity> getDirective() {
        return directive;
    }
}
