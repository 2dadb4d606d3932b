package com.garlatro.contact.export.router;

/**
 * The view module's dialogs for the contact pages; the card module's router holds them.
 */
public class TViewModuleRouter extends com.garlatro.card.export.router.TViewModuleRouter {
}
