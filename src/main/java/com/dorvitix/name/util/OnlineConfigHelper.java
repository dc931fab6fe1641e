/*
 * At most one UpdateChecker runs at a time: checkUpdate returns while one is pending, and the
 * field is cleared on the handler's thread when the result arrives. init must run on the UI thread
 * before checkUpdate, because onResult posts through the Handler it creates. release dismisses a
 * shown prompt and drops the activity, so a result arriving afterwards shows nothing.
 */
package com.dorvitix.name.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dorvitix.name.R;
import com.dorvitix.name.main.net.http.HttpResponse;
import com.dorvitix.name.main.ui.dialog.BaseDialog;
import com.dorvitix.name.main.update.UpdateChecker;
import com.dorvitix.name.main.update.model.UpdateHandler;

/**
 * Runs the version check for an activity and, when promptUpdate is set and the server reports a
 * newer version (mode 1), shows the update prompt on the UI thread.
 */
public class OnlineConfigHelper {
    private Activity activity;
    private final boolean promptUpdate;
    private Handler handler;
    private UpdateChecker checker;
    private BaseDialog dialog;

    public OnlineConfigHelper(Activity activity, boolean promptUpdate) {
        this.activity = activity;
        this.promptUpdate = promptUpdate;
    }

    // Binds the results of the check to the calling (UI) thread.
    public void init() {
        handler = new Handler();
    }

    public void checkUpdate() {
        if (checker != null) {
            return;
        }

        checker = new UpdateChecker(activity.getApplicationContext(), new UpdateChecker.UpdateCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onResult(HttpResponse response, final int mode, final UpdateHandler update) {
                // onResult may arrive on any thread; posting moves the decision onto the thread
                // that ran init, where checker and activity are read.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        checker = null;
                        // Only mode 1 with a non-empty url prompts; any other result just ends the
                        // check.
                        if (activity != null && promptUpdate && mode == 1 && !TextUtils.isEmpty(update.url)) {
                            showUpdateDialog(update);
                        }
                    }
                });
            }
        });
        checker.start();
    }

    private void showUpdateDialog(final UpdateHandler update) {
        dialog = new BaseDialog(activity);
        dialog.setMessage(R.string.update_message);
        TextView description = new TextView(activity);
        description.setText(update.description);
        // The server's description is shown below the fixed update message.
        dialog.contentView.addView(description);
        dialog.getRightButton().setText(R.string.update_download);
        dialog.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the url is handed to whatever activity handles
                // ACTION_VIEW.
                dialog.dismiss();
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(update.url)));
            }
        });
        dialog.show();
    }

    public void release() {
        if (dialog != null) {
            dialog.dismiss();
        }
        activity = null;
    }
}
