package com.galratix.games.api.opensocial;

/**
 * Payment API types. The model carries the transaction page opened by the payment web view.
 */
public class DmmGamesPaymentApi {

    public static class Response {

        public static class Model {
            private String transactionUrl;

            public String getTransactionUrl() {
                return transactionUrl;
            }
        }
    }
}
