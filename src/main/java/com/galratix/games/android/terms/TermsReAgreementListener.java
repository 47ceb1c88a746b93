package com.galratix.games.android.terms;

/**
 * Told when the terms re-agreement step is over, whether or not the user had to agree again.
 */
public interface TermsReAgreementListener {
    void onReAgreementCheckFinished();
}
