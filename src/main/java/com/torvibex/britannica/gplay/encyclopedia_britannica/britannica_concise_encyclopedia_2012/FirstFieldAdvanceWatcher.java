package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Автоматически переходит к следующему полю при наборе пятого зачения. Для ключа.
 */
final class FirstFieldAdvanceWatcher implements TextWatcher {
	/**
	 * Does nothing here; the jump to the next field is made in afterTextChanged.
	 */
	public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	public void onTextChanged(CharSequence s, int start, int before, int count){}
	public void afterTextChanged(Editable s) {
		// Moves on only at exactly five characters, so pasting longer text leaves focus in this
		// field.
		if (s.length() == 5)
			WindowRegister.fields[1].requestFocus();
	}
}
