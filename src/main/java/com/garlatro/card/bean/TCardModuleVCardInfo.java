package com.garlatro.card.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A vCard as the card edit page builds it, one field a property.
 */
public class TCardModuleVCardInfo implements Serializable {

    public TCadModuleVCardTag N;
    public List<TCadModuleVCardTag> EMAIL;
    public List<TCadModuleVCardTag> TEL;
    public List<TCadModuleVCardTag> ADR;
    public TCadModuleVCardTag PHOTO;
    public TCadModuleVCardTag TITLE;
    public TCadModuleVCardTag ORG;
    public TCadModuleVCardTag BDAY;
    public TCadModuleVCardTag NOTE;
    public TCadModuleVCardTag UID;
    public TCadModuleVCardTag X_MAIL_SIGNATURE;
}
