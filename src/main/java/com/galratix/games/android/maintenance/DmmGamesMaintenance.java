package com.galratix.games.android.maintenance;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.galratix.games.api.sdk.SdkWebApiEndpoint;
import com.galratix.games.api.store.MaintenanceInfoModel;
import com.galratix.games.http.DmmGamesHttp;
import com.galratix.games.log.Log;
import com.galratix.games.util.StringUtil;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Asks the store whether it is under maintenance and, when it is, shows the maintenance dialog.
 */
public class DmmGamesMaintenance {

    private static final DmmGamesMaintenance instance = new DmmGamesMaintenance();

    /**
     * The request and the wait for its answer are queued here in that order, so the wait never
     * runs on the UI thread.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Result of the maintenance check.
     */
    public interface MaintenanceCallback {
        /**
         * Called when the check got an answer. With isMaintenance true it is called only after the
         * user pressed the dialog's button.
         */
        void onSucceed(boolean isMaintenance, MaintenanceInfoModel.Maintenance maintenance);

        /**
         * Called when no readable answer came.
         */
        void onFailed();
    }

    private DmmGamesMaintenance() {
    }

    public static DmmGamesMaintenance getInstance() {
        return instance;
    }

    /**
     * With skip true the callback is told at once that there is no maintenance, without a request.
     */
    public void showMaintenanceDialogIfNeeded(final Activity activity, final MaintenanceCallback callback, final boolean skip) {
        if (skip) {
            callback.onSucceed(false, null);
            return;
        }

        final Future<DmmGamesHttp.Response> future = new MaintenanceRequest().execute(executor);
        executor.submit(new Runnable() {
            @Override
            public void run() {
                final MaintenanceInfoModel model = getModel(future);
                if (model == null) {
                    callback.onFailed();
                } else if (model.getMaintenance() == null) {
                    callback.onSucceed(false, null);
                } else {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showDialog(activity, callback, model.getMaintenance());
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns the parsed answer, or null when there was no answer, a non-2xx status or an
     * unreadable body.
     */
    private static MaintenanceInfoModel getModel(final Future<DmmGamesHttp.Response> future) {
        try {
            final DmmGamesHttp.Response response = future.get();
            if (response.getNetworkError() != null || (response.getHttpStatus() / 100) != 2) {
                return null;
            }
            return response.parseBody(MaintenanceInfoModel.class);
        } catch (final ExecutionException e) {
            e.printStackTrace(Log.err());
        } catch (final InterruptedException e) {
            e.printStackTrace(Log.err());
        }
        return null;
    }

    private static void showDialog(final Activity activity, final MaintenanceCallback callback, final MaintenanceInfoModel.Maintenance maintenance) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_maintenance);
        dialog.setCancelable(false);

        final TextView title = dialog.findViewById(R.id.maintenance_title);
        title.setText(StringUtil.isEmpty(maintenance.getTitle()) ? activity.getString(R.string.maintenance_dialog_default_title) : maintenance.getTitle());
        final TextView message = dialog.findViewById(R.id.maintenance_message);
        message.setText(maintenance.getMessage());

        final Button button = dialog.findViewById(R.id.maintenance_button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                callback.onSucceed(true, maintenance);
            }
        });

        dialog.show();
    }

    /**
     * GET &lt;SDK web API&gt;/maintenance.
     */
    private static class MaintenanceRequest extends DmmGamesHttp.Request<DmmGamesHttp.Response> {

        MaintenanceRequest() {
            super(DmmGamesHttp.Response.class);
        }

        @Override
        protected String getUrl() {
            return SdkWebApiEndpoint.getBaseUrl() + "/maintenance";
        }

        @Override
        public DmmGamesHttp.Method getHttpMethod() {
            return DmmGamesHttp.Method.GET;
        }
    }
}
