package com.garlatro.contact.selectedcontact;

import com.garlatro.service.entitys.CdtpContact;

import java.io.Serializable;
import java.util.List;

/**
 * Events of the selected-contacts panel. It travels in a Bundle to the selected list page, so it
 * is Serializable.
 */
public interface OnSelectedPanelListener extends Serializable {

    void OnAvatarClick();

    /** The contacts removed on the selected list page. */
    void OnSelected(List<CdtpContact> contactBeans);

    void OnComplete();
}
