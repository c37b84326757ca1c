/*
 * Holds the two text views and the icon of a list row so each is found once per row view. It also
 * applies the PhoneticRenderer typeface to both text views.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder of result views
 */
final class ResultViewHolder {
    TextView nameView;
    TextView descriptionView;
    ImageView iconView;

    /**
     * @param convertView view to initialize, pass non-null!
     */
    public ResultViewHolder(final View convertView) {
        nameView = (TextView) convertView.findViewById(android.R.id.text1);
        descriptionView = (TextView) convertView.findViewById(android.R.id.text2);
        // The icon id comes from the app's own resources, while the text ids come from android.R.
        iconView = (ImageView) convertView.findViewById(R.id.icon);
        PhoneticRenderer.getInstance().applyTypeface(nameView);
        PhoneticRenderer.getInstance().applyTypeface(descriptionView);
    }
}
