/*
 * Dialog listener kept by LoadBase. Any button only removes managed dialog 4, so a later
 * showDialog(4) creates it again. base.step and the files on storage are left untouched.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;

/**
 * OK of dialog 4 (the files are not all there): removes it and stays at step 4, so the files can
 * be copied and checked again.
 */
final class CopyFilesOkListener implements DialogInterface.OnClickListener {

    final LoadBase base;

    CopyFilesOkListener(final LoadBase base) {
        this.base = base;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        base.removeDialog(4);
    }
}
