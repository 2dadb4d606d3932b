package com.garlatro.card.bean;

/**
 * The card reader's view of a field of the card config; the same JSON as the form's fields.
 */
public class TCReaderTNPGetVCardInfo extends TNPGetVCardInfo {
}
