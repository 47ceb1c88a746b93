// A plain stand-in for the sign-in library of the store's sign-in service.
package com.galratix.android.lib.auth;

import java.util.List;

/**
 * Sign-in settings of the app. The stand-in keeps only the client ID, from which its account's IDs
 * derive.
 */
public class Config {

    final String clientId;

    public Config(final String clientId,
                  final String clientSecret,
                  final String redirectUri,
                  final String secretKey,
                  final String serviceName,
                  final String packageName,
                  final String activityName,
                  final int connectionTimeoutMillis,
                  final int readTimeoutMillis,
                  final boolean ignoreSSL,
                  final boolean extendTokenAutomatically,
                  final List<WebPageOption> webPageOptions,
                  final boolean useAuthCodeRedirect) {
        this.clientId = clientId;
    }

}
