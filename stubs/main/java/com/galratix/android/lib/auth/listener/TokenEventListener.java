// A plain stand-in for the sign-in library of the store's sign-in service.
package com.galratix.android.lib.auth.listener;

import com.galratix.android.lib.auth.model.HttpError;

public interface TokenEventListener {

    void onStartPublishToken();

    void onCompleteLogin(String accessToken);

    void onCancelLogin(TokenEventCancelReason cancelReason);

    void onFailedLogin(HttpError error);

}
