/*
 * Collects the integers carried in a stream of engine callbacks. A call with contentKind 0 starts
 * a fresh list, each call with contentKind 1 adds its word if that word parses as a decimal int,
 * and getNumbers then returns the list.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;

import com.slovoed.engine.sldInfo;
import com.slovoed.engine.sldStr;
import com.slovoed.engine.sldTree;

import java.util.ArrayList;
import java.util.List;

public class TranslatorSearch extends Translation {

    /**
     * Static, so the value stored by saveRegistrationData is shared by every instance of this
     * class.
     */
    private static int[][] registrationData = null;
    private List numbers;

    public TranslatorSearch(Context context) {
        super(context);
    }

    private boolean parseAndAddNumber(char[] word) {
        try {
            // Words such as "12a", or values out of int range, are skipped; the method returns
            // true either way, so a bad word never stops translation.
            int value = Integer.parseInt(new String(word, 0, sldStr.strWLen(word)));
            numbers.add(value);
        } catch (NumberFormatException ex) {
            //not a number
        }
        return true;
    }

    @Override
    public boolean translate(sldInfo info, sldTree dataSource, char[] word, int contentKind, int dataFormat) {
        boolean result = true;
        switch (contentKind) {
            case 1:
                result = parseAndAddNumber(word);
                break;
            case 0:
                numbers = new ArrayList();
                break;
        }
        return result;
    }

    @Override
    public void saveRegistrationData(int type, int[] data) {
        registrationData = checkRegistrationData(type, data, registrationData);
    }

    @Override
    public boolean getRegistrationData(int type, int[] data) {
        return checkRegistration(type, data, registrationData);
    }

    public final List getNumbers() {
        return numbers;
    }
}
