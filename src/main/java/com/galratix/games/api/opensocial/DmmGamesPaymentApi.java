package com.galratix.games.api.opensocial;

import com.galratix.games.http.DmmGamesHttp;

/**
 * Payment API types. The model carries the transaction page opened by the payment web view.
 */
public class DmmGamesPaymentApi {

    public static class Response extends DmmGamesHttp.Response {

        public static class Model {
            private String transactionUrl;

            public String getTransactionUrl() {
                return transactionUrl;
            }
        }
    }
}
