/*
 * Drives the soft keyboard through reflection. It can hide the keyboard for an EditText. For a
 * language code, it sets a search action, names a keyboard layout in the private IME options and
 * restarts input. Every reflective failure is caught and ignored, so both methods fail silently.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.Method;

public class KeyboardManager
{
    private Context context;
    private boolean imeAvailable;
    /**
     * Probes for EditorInfo by name; the constructor caches the answer in imeAvailable.
     */
    public static boolean isImeApiAvailable()
    {
        try
        {
            Class.forName("android.view.inputmethod.EditorInfo");
            return true;
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }

    public KeyboardManager(Context context) {
        this.context = context;
        imeAvailable = isImeApiAvailable();
    }

    public final void hideKeyboard(EditText editText)
    {
        // A null service means nothing is attempted.
        Object inputMngr = context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMngr != null)
        {
            try
            {

                Class<?> inputMngrCls = Class.forName("android.view.inputmethod.InputMethodManager");
                Method hideSoftInputMethod = inputMngrCls.getDeclaredMethod("hideSoftInputFromWindow", IBinder.class, int.class);
                // Any failure here, such as a missing method, leaves the keyboard shown with no
                // error reported.
                hideSoftInputMethod.invoke(inputMngr, editText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            catch (Exception e)
            {
            }
        }
    }

    public final void applyKeyboardLayout(EditText editText, int langCode)
    {
        // An unknown code falls back to English, whose layout is "default".
        Language lang = Language.fromCode(langCode);
        String keyboardName = lang.getKeyboardLayout();
        // getKeyboardLayout assigns a non-null name on every branch, so this test always passes.
        if (keyboardName != null)
        {
            try {
                Class<?> editorInfoCls = Class.forName("android.view.inputmethod.EditorInfo");
                // getInt(null) reads a static field, so no EditorInfo instance is needed.
                int imeActionSearch = editorInfoCls.getField("IME_ACTION_SEARCH").getInt(null);
                Class<?> textViewCls = editText.getClass();
                // getMethod searches public methods up the class chain, so subclasses of EditText
                // still find setImeOptions.
                Method setImeOptionsMethod = textViewCls.getMethod("setImeOptions", Integer.TYPE);
                setImeOptionsMethod.invoke(editText, imeActionSearch);
                if (imeAvailable) {
                    Method setPrivateImeOptionsMethod = textViewCls.getMethod("setPrivateImeOptions", String.class);
                    // For example, a Russian code yields "com.slovoed.ime.layout=cyrillic".
                    setPrivateImeOptionsMethod.invoke(editText, "com.slovoed.ime.layout=" + keyboardName);
                }

                Object inputMngr = context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMngr != null) {
                    Class<?> inputMngrCls = Class.forName("android.view.inputmethod.InputMethodManager");
                    Method restartInputMethod = inputMngrCls.getDeclaredMethod("restartInput", View.class);
                    // Restarting input makes the input method take up the options just set on the
                    // view.
                    restartInputMethod.invoke(inputMngr, editText);
                }
            } catch (Exception e) {
            }
        }
    }

}
