/*
 * Records which storage the user picks with the activity's radio buttons, then tells the activity
 * to recompute its selection.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.widget.CompoundButton;

final class StorageSelectListener
        implements CompoundButton.OnCheckedChangeListener {

    final DownloadSelectedActivity activity;

    StorageSelectListener(DownloadSelectedActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the newly checked button acts, so one switch triggers one update. Any id other than
        // the external radio's maps to internal.
        if (isChecked) {
            if (buttonView.getId() == DownloadSelectedActivity.Storage.EXTERNAL.getRadioId())
                activity.storageToUse = DownloadSelectedActivity.Storage.EXTERNAL;
            else
                activity.storageToUse = DownloadSelectedActivity.Storage.INTERNAL;
            DownloadSelectedActivity.onSelectionChanged(activity);
        }
    }
}
