/*
 * Declares five view operations: loading sessions, showing data or an empty state, deleting one
 * session item, and fetching a session's detail.
 */
package com.garlatro.chat.session;

import com.garlatro.service.message.CTNSession;

public interface IBusinessNotice {

    void loadSession(boolean isRefresh);

    void loadSession(String session, boolean b);

    void showData(boolean showEmpty);

    void deleteSessionItem(String sessionId);

    void fetchTemailDetail(CTNSession sessionModel);
}
