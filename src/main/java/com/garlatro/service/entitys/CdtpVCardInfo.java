package com.garlatro.service.entitys;

import java.io.Serializable;
import java.util.List;

/**
 * A vCard as its properties: the ones that may repeat are lists, the others single values.
 * BusinessServer.jVcardSerial and jVcardParse turn it into vCard text and back.
 */
public class CdtpVCardInfo implements Serializable {

    public CdtpVCardTag N;
    public List<CdtpVCardTag> EMAIL;
    public List<CdtpVCardTag> TEL;
    public List<CdtpVCardTag> ADR;
    public CdtpVCardTag PHOTO;
    public CdtpVCardTag TITLE;
    public CdtpVCardTag ORG;
    public CdtpVCardTag BDAY;
    public CdtpVCardTag NOTE;
    public CdtpVCardTag UID;
    public CdtpVCardTag X_MAIL_SIGNATURE;
    public CdtpVCardTag X_GARLATRO_SPELL;
}
