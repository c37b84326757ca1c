/*
 * Accumulates text from engine callbacks: contentKind 0 starts an empty buffer, contentKind 1
 * appends the word, and getLines splits the collected text into lines.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;

import com.slovoed.engine.sldInfo;
import com.slovoed.engine.sldStr;
import com.slovoed.engine.sldTree;

public class TranslatorThisDay extends Translation {

    /**
     * Static, so it is shared by every instance of this class.
     */
    private static int[][] registrationData = null;
    private StringBuffer text;

    public TranslatorThisDay(Context context) {
        super(context);
    }

    @Override
    public boolean translate(sldInfo info, sldTree dataSource, char[] word, int contentKind, int dataFormat) {
        switch (contentKind) {
            case 1:
                text.append(new String(word, 0, sldStr.strWLen(word)));
                break;
            case 0:
                text = new StringBuffer();
                break;
        }
        return true;
    }

    public final String[] getLines() {
        // split drops trailing empty strings, so "a\nb\n" yields two lines; a kind-0 translate
        // call must have run first.
        return text.toString().split("\n");
    }

    @Override
    public void saveRegistrationData(int type, int[] data) {
        registrationData = checkRegistrationData(type, data, registrationData);

    }

    @Override
    public boolean getRegistrationData(int type, int[] data) {
        return checkRegistration(type, data, registrationData);
    }
}
