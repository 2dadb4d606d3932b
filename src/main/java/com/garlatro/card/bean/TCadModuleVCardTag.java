package com.garlatro.card.bean;

import java.io.Serializable;

/**
 * The value of one vCard property, as the card edit page holds it.
 */
public class TCadModuleVCardTag implements Serializable {

    public String m_value;
}
