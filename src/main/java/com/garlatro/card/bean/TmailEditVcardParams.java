package com.garlatro.card.bean;

/**
 * The card edit parameters as the address settings page sends them.
 */
public class TmailEditVcardParams extends EditVcardParams {
}
