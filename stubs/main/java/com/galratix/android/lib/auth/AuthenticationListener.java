// A plain stand-in for the sign-in library of the store's sign-in service.
package com.galratix.android.lib.auth;

import com.galratix.android.lib.auth.listener.TokenEventCancelReason;
import com.galratix.android.lib.auth.model.HttpError;

/**
 * Answer of the login screen.
 */
public interface AuthenticationListener {

    void onSuccess(String accessToken);

    void onCancel(TokenEventCancelReason cancelReason);

    void onFailure(HttpError error);

}
