/*
 * Holds the text and actions of a non-cancelable dialog and builds a new AlertDialog on each show.
 * This lets the same instance be shown again, for example after a configuration change, replacing
 * the window it showed before. All building, and the shown field, are handled inside a runnable
 * posted to the UI thread. Button actions run from the click listener on that thread.
 */
package com.galratix.games.android.util.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * ボタン1つまたは2つのキャンセル不可なアラートダイアログ.
 *
 */
public class SimpleAlertDialog {

    /**
     * ボタン押下でダイアログが閉じられた時のコールバック.
     */
    public interface OnCloseCallback {
        void onClose();
    }

    private final String title;
    private final String message;
    private final String label;
    /**
     * May be null; toListener then makes a button that only closes the dialog.
     */
    private final Runnable runnable;
    /**
     * A null label2 means no negative button is added, and runnable2 is then never used.
     */
    private final String label2;
    private final Runnable runnable2;

    /** 表示中のダイアログ. 再表示時に閉じる. */
    private AlertDialog shown;

    /**
     * ボタン1つのダイアログ.
     */
    public SimpleAlertDialog(String title, String message, String label, Runnable runnable) {
        this(title, message, label, runnable, null, null);
    }

    /**
     * ボタン2つのダイアログ. label/runnableが肯定ボタン、label2/runnable2が否定ボタン.
     */
    public SimpleAlertDialog(String title, String message, String label, Runnable runnable,
            String label2, Runnable runnable2) {
        this.title = title;
        this.message = message;
        this.label = label;
        this.runnable = runnable;
        this.label2 = label2;
        this.runnable2 = runnable2;
    }

    /**
     * ボタン1つのダイアログ. ボタン押下でcallbackを呼ぶ.
     */
    public SimpleAlertDialog(String title, String message, String label, final OnCloseCallback callback) {
        this(title, message, label, new Runnable() {
            @Override
            public void run() {
                callback.onClose();
            }
        });
    }

    /**
     * UIThreadでダイアログを表示する. 表示中のものは閉じて作り直す. Activityが終了中の場合は表示しない.
     *
     * @param activity 表示先Activity
     */
    public void show(final Activity activity) {
        // Posting lets callers such as executor tasks call show from any thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A finishing activity gets no new dialog window; shown keeps its old value, so a
                // later show still dismisses it.
                if (activity.isFinishing()) {
                    return;
                }
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(label, toListener(runnable));
                if (label2 != null) {
                    builder.setNegativeButton(label2, toListener(runnable2));
                }
                // Dismissing the earlier dialog stops copies from stacking when show is called
                // again; it may belong to an older activity instance.
                if (shown != null) {
                    shown.dismiss();
                }
                shown = builder.show();
            }
        });
    }

    private static DialogInterface.OnClickListener toListener(final Runnable action) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null action leaves only the dialog's own close on click.
                if (action != null) {
                    action.run();
                }
            }
        };
    }
}
