// A plain stand-in for the sign-in library of the store's sign-in service.
package com.galratix.android.lib.auth.listener;

import com.galratix.android.lib.auth.model.HttpError;
import com.galratix.android.lib.auth.model.SessionID;

public interface SessionEventListener {

    void onStartSession();

    void onCompleteSession(SessionID sessionID);

    void onCancelSessions(SessionEventCancelReason cancelReason);

    void onFailedSession(HttpError error);

}
