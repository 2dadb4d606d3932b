package com.garlatro.contact.export.router;

import com.solbeto.router.AndroidRouter;

/**
 * Routes to modules outside the app's own: the phone number the cloud account is bound to.
 */
public class ExternalRouter {

    /** The bound phone number, or null when the cloud module gives none. */
    public static String getTelephoneNum() {
        Object number = AndroidRouter.open("toon", "tcloud", "/getTelephoneNum").getValue();
        return number instanceof String ? (String) number : null;
    }
}
