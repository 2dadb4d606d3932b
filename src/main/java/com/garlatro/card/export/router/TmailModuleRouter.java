package com.garlatro.card.export.router;

import com.solbeto.router.AndroidRouter;

/**
 * The account module's routes (toon://chat) as the card pages call them.
 */
public class TmailModuleRouter extends BaseModuleRouter {

    /** Tells the account module that my card changed. */
    public void onCardModify() {
        AndroidRouter.open("toon", "chat", "/onCardModify").call();
    }
}
