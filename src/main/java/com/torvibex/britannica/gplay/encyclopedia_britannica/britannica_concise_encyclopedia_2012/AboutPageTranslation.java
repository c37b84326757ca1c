/*
 * Renders the About page as HTML: it picks an info text by build type, copies it into a
 * NUL-terminated char array and walks it once, turning "$" placeholders into links and every other
 * character into a numeric entity or a line break. All writing goes into the builder from
 * getOutput(), between the base class's begin() and end() calls. The header, styles and CSS come
 * before the body text. Besides the HTML, plainText is set to the raw info text.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;

import com.slovoed.engine.sldInfo;
import com.slovoed.engine.sldTree;

final class AboutPageTranslation extends Translation {
    public AboutPageTranslation(Context context)
    {
        super(context);
    }

    @Override
    public final boolean translate(sldInfo sldinfo, sldTree tree, char text[], int kind, int param)
    {
        // Output is built only for kind == 0; other calls return true and produce nothing.
        if (kind == 0)
        {
            begin();
            StringBuilder out = getOutput();
            appendHeader(out, true);
            appendStyles(out);
            appendCss(out);
            out.append("<FONT Size=5>\n");
            out.append("<div align=center>\n");
            boolean flag = Utils.isPlayBuild(getContext());
            boolean flag1 = Utils.isPartnerBuild(getContext());
            // Store builds take precedence over partner builds; a build that is neither gets the
            // default registration text.
            int k = R.string.regscr_info_short;
            if (flag)
                k = R.string.regstore_info_short_1;
            else
            if (flag1)
                k = R.string.ocean_info_short;
            String info = getContext().getString(k);
            // The extra slot holds a '\0' terminator so the scan below stops without a length
            // check; a '\0' inside the text would also end the scan there.
            char chars[] = new char[info.length() + 1];
            info.getChars(0, info.length(), chars, 0);
            chars[info.length()] = '\0';
            int pos = 0;
            String linkText = "";
            int skip = 0;
            boolean inLink = false;
            // "$X...$" sequences in the text become links, other characters are written as HTML entities
            while (chars[pos] != '\0')
            {
                // A placeholder is '$', a code letter, further characters, then a closing '$'; the
                // chosen link text replaces all of them.
                if (chars[pos] == '$')
                {
                    // A '$' seen while a link is open only closes it and is not written itself.
                    if (inLink)
                    {
                        out.append("</a>");
                        inLink = false;
                        pos++;
                        continue;
                    }
                    pos++;
                    out.append("<a href=\"");
                    String href;
                    switch (chars[pos])
                    {
                    case 'B':
                        // Store builds link to their store page, other builds to the buy URL that
                        // WindowBuy builds.
                        href = flag ? Utils.getMarketUri(getContext()).toString() : WindowBuy.buildUrl(getContext());
                        linkText = getContext().getString(R.string.buy_full);
                        skip = 3;
                        break;

                    case 'I':
                        linkText = getContext().getString(R.string.register_full_1);
                        href = "Info";
                        skip = 4;
                        break;

                    case 'R':
                        linkText = getContext().getString(R.string.reg_screen_info_short_1);
                        href = "http://Registration/com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012";
                        skip = 12;
                        break;

                    case 'S':
                        href = "http://www.vendor.example/support";
                        linkText = "www.vendor.example/support";
                        skip = 7;
                        break;

                    default:
                        continue;
                    }
                    out.append(href);
                    out.append("\">");
                    inLink = true;
                }
                if (inLink)
                {
                    out.append(linkText);
                    // skip is the placeholder's length counted from the code letter, so pos lands
                    // on the closing '$'. For example, with '$' at 0 and skip 3, pos goes to 1,
                    // then to 3, then to 4 after the increment below. A placeholder of another
                    // length leaves pos off the '$', and the link text is written again.
                    pos += skip - 1;
                } else
                if (chars[pos] == '\n')
                {
                    out.append("<BR>");
                } else
                {
                    // Every other character is written as a numeric entity; for example, 'A'
                    // becomes "&#65;".
                    out.append("&#" + (int) chars[pos] + ";");
                }
                pos++;
            }
            out.append("</FONT></BODY></HTML>");
            // plainText holds the plain info text, not the HTML that was built.
            plainText = new StringBuilder(info);
            end();
        }
        return true;
    }
}
