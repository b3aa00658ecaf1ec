// Stand-in for the Pgyer SDK (app distribution service, not served by any registry): the update
// check answers "no update" unless a test sets availableUpdate or checkFailure; downloads are only
// recorded.
package com.pgyersdk.update;

import android.os.Handler;
import android.os.Looper;

import com.pgyersdk.update.javabean.AppBean;

public class PgyUpdateManager {

    /** Update the next checks report; null means none. Set by tests. */
    public static AppBean availableUpdate;

    /** Failure the next checks report; takes precedence over availableUpdate. Set by tests. */
    public static Exception checkFailure;

    /** URL last passed to downLoadApk; nothing is downloaded. */
    public static String lastDownloadUrl;

    private PgyUpdateManager() {
    }

    public static void downLoadApk(String url) {
        lastDownloadUrl = url;
    }

    public static class Builder {

        private UpdateManagerListener listener;

        public Builder() {
        }

        public Builder setUpdateManagerListener(UpdateManagerListener listener) {
            this.listener = listener;
            return this;
        }

        public void register() {
            final UpdateManagerListener target = listener;
            if (target == null) {
                return;
            }
            final Exception failure = checkFailure;
            final AppBean update = availableUpdate;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (failure != null) {
                        target.checkUpdateFailed(failure);
                    } else if (update != null) {
                        target.onUpdateAvailable(update);
                    } else {
                        target.onNoUpdateAvailable();
                    }
                }
            });
        }
    }
}
