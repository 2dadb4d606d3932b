package com.garlatro.card.bean;

import java.io.Serializable;

/**
 * The card being created, before and after the edits of the create page.
 */
public class TCardInfo implements Serializable {
}
