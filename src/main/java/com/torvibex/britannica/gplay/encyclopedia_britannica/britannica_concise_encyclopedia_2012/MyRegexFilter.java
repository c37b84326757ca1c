/*
 * A regex filter with an empty init whose zeroMass weights the ASCII digits as their char code
 * plus 1000, so '5' (53) gives 1053, and every other char as 0.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import com.slovoed.engine.RegexFilter;
import com.slovoed.engine.sldCompareListener;

public class MyRegexFilter extends RegexFilter implements sldCompareListener {
    protected MyRegexFilter() {
        super(null, null, null);
    }

    @Override
    protected void init() {

    }

    @Override
    public int zeroMass(char ch) {
        if ((ch >= '\060') && (ch <= '\071')) {
            return ch + 1000;
        }

        return 0;
    }

}
