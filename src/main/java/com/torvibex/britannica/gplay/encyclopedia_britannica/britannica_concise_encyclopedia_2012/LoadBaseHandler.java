/*
 * Runs the static LoadBase.instance by message code. Code 1 starts loading, 3 returns to selection
 * and 0 dismisses progress. Code 2 dismisses progress, stores the bundle's Error string in
 * errorText and shows dialog 2. Other codes go only to the base Handler. LoadBase.instance must be
 * set before any of codes 0 to 3 arrives.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.os.Handler;
import android.os.Message;

final class LoadBaseHandler extends Handler {
    @Override
    public final void handleMessage(final Message msg) {
        switch (msg.what) {
            case 1:
                LoadBase.instance.startLoading();

                break;
            case 3:
                LoadBase.returnToSelection(LoadBase.instance);

                break;
            case 0:
                LoadBase.instance.dismissProgress();

                break;
            case 2:
                LoadBase.instance.dismissProgress();
                // errorText is set before showDialog(2), so it is already in place when the
                // dialog is shown.
                LoadBase.instance.errorText =
                        msg.getData().getString("Error");
                LoadBase.instance.showDialog(
                        2
                );
        }
        super.handleMessage(msg);
    }
}
