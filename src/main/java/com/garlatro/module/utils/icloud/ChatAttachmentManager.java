package com.garlatro.module.utils.icloud;

/**
 * The app-wide transfer manager for chat attachments.
 */
public class ChatAttachmentManager extends SCManager {
    private static volatile ChatAttachmentManager sInstance;

    public static ChatAttachmentManager peekInstance() {
        if (sInstance == null) {
            synchronized (ChatAttachmentManager.class) {
                if (sInstance == null) {
                    sInstance = new ChatAttachmentManager();
                }
            }
        }
        return sInstance;
    }
}
