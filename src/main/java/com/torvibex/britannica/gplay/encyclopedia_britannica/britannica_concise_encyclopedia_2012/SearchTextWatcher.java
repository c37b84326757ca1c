/*
 * Keeps the search dialog in step with the typed text. On every change it stores the text in
 * ClientState and enables the positive button only when the text is non-empty. The before and
 * after callbacks do nothing.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;

final class SearchTextWatcher implements TextWatcher {
    final MainTabActivity activity;

    SearchTextWatcher(final MainTabActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(final Editable s) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence s,
                                        final int start, final int count, final int after) {
    }

    @Override
    public final void onTextChanged(final CharSequence s,
                                    final int start, final int before,
                                    final int count) {
        ClientState.setSearchWord(s.toString());
        // An empty string disables the button, so a search cannot be confirmed without text. The
        // dialog's button must already exist when typing starts.
        activity.searchDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(
                !s.toString().equals("")
        );
    }
}
