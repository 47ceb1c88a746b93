package com.galratix.games.android.terms;

import android.app.Activity;

import com.galratix.games.android.util.view.SimpleAlertDialog;
import com.galratix.games.api.sdk.terms.TermsAgreeApi;
import com.galratix.games.api.sdk.terms.TermsStatusApi;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.log.Log;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Asks the store whether the user has to agree to the terms again and, if so, shows the terms
 * dialog and sends the agreement. The listener is told once the step is over; when no re-agreement
 * is required or the status cannot be read, it is told at once.
 */
public class TermsReAgreementController {

    private final String openId;
    private final String accessToken;
    private final boolean isAdult;

    private Activity activity;

    /**
     * The dialog while it waits for the agree button, else null.
     */
    private volatile SimpleAlertDialog dialog;

    public TermsReAgreementController(String openId, String accessToken, boolean isAdult) {
        this.openId = openId;
        this.accessToken = accessToken;
        this.isAdult = isAdult;
    }

    /**
     * The status request and the wait for its answer are queued on the executor in that order, so
     * this may be called from a task of the same single-thread executor.
     */
    public void reAgreementTerms(final Activity activity, final ExecutorService executor, final TermsReAgreementListener listener) {
        this.activity = activity;

        final Future<TermsStatusApi.Response> future = new TermsStatusApi.Request(openId, accessToken, isAdult).execute(executor);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final TermsStatusApi.Response.Model status = getStatus(future);
                if (status == null || !status.isReAgreementRequired()) {
                    listener.onReAgreementCheckFinished();
                    return;
                }

                dialog = new SimpleAlertDialog(status.getTitle(), status.getMessage(), activity.getString(R.string.terms_re_agreement_agree_button), new Runnable() {
                    @Override
                    public void run() {
                        dialog = null;
                        agree(executor, listener);
                    }
                });
                dialog.show(activity);
            }
        });
    }

    /**
     * Shows the open dialog again, e.g. after a configuration change. Does nothing when none is open.
     */
    public void reloadDialog() {
        final SimpleAlertDialog current = dialog;
        if (current != null) {
            current.show(activity);
        }
    }

    private void agree(final ExecutorService executor, final TermsReAgreementListener listener) {
        final Future<DmmGamesHttp.Response> future = new TermsAgreeApi.Request(openId, accessToken, isAdult).execute(executor);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                try {
                    future.get();
                } catch (final ExecutionException e) {
                    e.printStackTrace(Log.err());
                } catch (final InterruptedException e) {
                    e.printStackTrace(Log.err());
                }
                listener.onReAgreementCheckFinished();
            }
        });
    }

    private static TermsStatusApi.Response.Model getStatus(final Future<TermsStatusApi.Response> future) {
        try {
            return future.get().getResponseModel();
        } catch (final ExecutionException e) {
            e.printStackTrace(Log.err());
        } catch (final InterruptedException e) {
            e.printStackTrace(Log.err());
        }
        return null;
    }
}
