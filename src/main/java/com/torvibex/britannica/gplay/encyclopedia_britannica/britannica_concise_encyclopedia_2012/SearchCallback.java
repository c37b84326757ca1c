/*
 * Engine search callback whose wordFound returns true for every word, since cont is never changed
 * here.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import com.slovoed.engine.IRegex;

public class SearchCallback implements IRegex {
    private boolean cont = true;

    @Override
    public boolean wordFound(char[] result, int type) {
        return this.cont;
    }
}
