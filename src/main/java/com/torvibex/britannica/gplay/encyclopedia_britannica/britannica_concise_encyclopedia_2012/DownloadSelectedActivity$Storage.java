package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.app.Activity;
import android.os.Environment;
import android.os.StatFs;
import android.widget.RadioButton;

import java.io.File;

/**
 * INTERNAL maps to the data directory and location code 2. EXTERNAL maps to external storage and
 * code 1.
 */
public enum DownloadSelectedActivity$Storage {
    INTERNAL,
    EXTERNAL;

    private long getSpace(boolean isTotal) {
        File file = Environment.getExternalStorageDirectory();
        switch (this) {
            case INTERNAL:
                file = Environment.getDataDirectory();
                break;
            case EXTERNAL:
                file = Environment.getExternalStorageDirectory();
                break;
            default:
        }

        StatFs stat = new StatFs(file.getPath());
        long blockSize = stat.getBlockSize();
        // blockSize is a long, so the product is computed in long. For example, 4096 × 1,000,000
        // blocks = 4,096,000,000 bytes, which is beyond the int range.
        return (isTotal ? stat.getBlockCount() : stat.getAvailableBlocks()) * blockSize;
    }

    public final long getFreeSpace() {
        return this.getSpace(false);
    }

    public final RadioButton getRadio(Activity activity) {
        return (RadioButton) activity.findViewById(this.getRadioId());
    }

    public final long getTotalSpace() {
        return this.getSpace(true);
    }

    public final int getRadioId() {
        int id = -1;
        switch (this) {
            case INTERNAL:
                id = 2131296274;
                break;
            case EXTERNAL:
                id = 2131296273;
                break;
            default:
        }

        return id;
    }

    /**
     * These codes are saved in preferences and client state. Changing them changes how stored
     * locations are read.
     */
    public final int getLocationCode() {
        int code = 1;
        switch (this) {
            case INTERNAL:
                code = 2;
            default:
        }

        return code;
    }
}
