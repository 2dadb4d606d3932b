package com.garlatro.service.entitys;

import java.io.Serializable;

/**
 * The value of one vCard property.
 */
public class CdtpVCardTag implements Serializable {

    public String m_value;
}
