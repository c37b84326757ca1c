package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.os.Environment;
import android.view.View;

final class StorageCheckClickListener implements View.OnClickListener {
    final LoadBase base;

    StorageCheckClickListener(final LoadBase base) {
        this.base = base;
    }

    @Override
    public final void onClick(final View v) {
        // The same button moves 3 to 4. In state 4 each click checks storage again.
        switch (base.step) {
            case 2:
                LoadBase.refreshResultPanel(base);
                base.showStorageError();
                break;

            case 3:
                LoadBase.refreshResultPanel(base);
                base.statusText.setText(base.getString(R.string.langload_checking_storage));
                base.step = 4;
                break;

            case 4:
                // Loading starts only when external storage is mounted and baseFilesExist
                // passes. Otherwise dialog 3 (not mounted) or 4 (invalid) is shown and state stays
                // 4.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    if (LoadBase.baseFilesExist(base)) {
                        base.startLoading();
                    } else {
                        base.showDialog(4);
                    }
                } else {
                    base.showDialog(3);
                }
                break;

            default:
                // Do nothing. Stay on the current state
        }
    }
}
