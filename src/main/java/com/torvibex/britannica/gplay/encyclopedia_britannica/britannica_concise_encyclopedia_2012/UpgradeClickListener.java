/*
 * Handles the upgrade button of IncomingMessageDialog in two stages. If the dialog's checkbox is
 * checked, it opens a download page and finishes the dialog. The market search page is used when a
 * market app is installed or the build is a Play build; otherwise a vendor page is used. If the
 * box is unchecked, it hides the message layout, shows and focuses the keyboard layout, and shows
 * the checkbox.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class UpgradeClickListener implements View.OnClickListener {
    final IncomingMessageDialog dialog;

    UpgradeClickListener(final IncomingMessageDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(final View view) {
        if (dialog.checkBox.isChecked()) {
            // Open the keyboard app's download page
            if (Utils.isMarketInstalled(dialog) || Utils.isPlayBuild(dialog)) {
                dialog.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://market.android.com/search?q=pname:com.slovoed.ime.softkeyboard")));
            } else {
                dialog.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://go.vendor.example/fcgid/go.fcg?prod=4688")));
            }
            dialog.finishWithResult();
        } else {
            dialog.messageLayout.setVisibility(View.GONE);
            dialog.keyboardLayout.setVisibility(View.VISIBLE);
            dialog.keyboardLayout.requestFocus();
            dialog.showCheckbox();
        }
    }
}
