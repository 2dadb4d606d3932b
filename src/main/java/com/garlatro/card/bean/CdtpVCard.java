package com.garlatro.card.bean;

import com.garlatro.service.entitys.CdtpCard;

/**
 * My card as the card edit page saves it; the message module stores it as a CdtpCard.
 */
public class CdtpVCard extends CdtpCard {
}
