package com.garlatro.card.export.router;

/**
 * The card routers share the logging and null filtering of the contact module's router base.
 */
public abstract class BaseModuleRouter extends com.garlatro.contact.export.router.BaseModuleRouter {
}
