package com.garlatro.contact.export.contactexport;

import android.app.Application;

import com.garlatro.contact.export.router.MessageModuleRouter;

public class TContactApplicationInit {
    public void initContact(Application application) {
        MessageModuleRouter messageModuleRouter = new MessageModuleRouter();
        // Keys "1" to "6" map to tcontactProvider router paths. A RouterPath renamed in that
        // module must be renamed here too, or the lookup by key reaches no handler.
        messageModuleRouter.registerDataInterface("1", "toon://tcontactProvider/selectSourceParams");
        messageModuleRouter.registerDataInterface("2", "toon://tcontactProvider/getMobileContact");
        messageModuleRouter.registerDataInterface("3", "toon://tcontactProvider/searchMobileContact");
        messageModuleRouter.registerDataInterface("4", "toon://tcontactProvider/selectGroupParams");
        messageModuleRouter.registerDataInterface("5", "toon://tcontactProvider/selectCollaborationParams");
        messageModuleRouter.registerDataInterface("6", "toon://tcontactProvider/getMailGroupParams");

    }
}
