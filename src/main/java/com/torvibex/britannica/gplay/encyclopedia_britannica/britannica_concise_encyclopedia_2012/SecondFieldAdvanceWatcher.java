package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Автоматически переходит к следующему полю при наборе пятого зачения. Для ключа.
 */
final class SecondFieldAdvanceWatcher implements TextWatcher {
	public void beforeTextChanged(CharSequence s, int start, int count, int after){}
	public void onTextChanged(CharSequence s, int start, int before, int count){}
	public void afterTextChanged(Editable s) {
		// Same rule as the first field: focus goes to the third key field only at exactly five
		// characters.
		if (s.length() == 5)
			WindowRegister.fields[2].requestFocus();
	}
}
