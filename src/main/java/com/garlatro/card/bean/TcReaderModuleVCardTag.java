package com.garlatro.card.bean;

import java.io.Serializable;

/**
 * The value of one vCard property, as the card reader holds it.
 */
public class TcReaderModuleVCardTag implements Serializable {

    public String m_value;
}
