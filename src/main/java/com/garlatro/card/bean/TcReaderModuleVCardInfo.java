package com.garlatro.card.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A vCard as the card reader shows it, one field a property.
 */
public class TcReaderModuleVCardInfo implements Serializable {

    public TcReaderModuleVCardTag N;
    public List<TcReaderModuleVCardTag> EMAIL;
    public List<TcReaderModuleVCardTag> TEL;
    public List<TcReaderModuleVCardTag> ADR;
    public TcReaderModuleVCardTag PHOTO;
    public TcReaderModuleVCardTag TITLE;
    public TcReaderModuleVCardTag ORG;
    public TcReaderModuleVCardTag BDAY;
    public TcReaderModuleVCardTag NOTE;
    public TcReaderModuleVCardTag UID;
}
