/*
 * Keeps one shared renderer holding a DejaVu Sans typeface loaded from the app's assets and uses
 * it to lay out spanned text and cut each laid-out line into its own bitmap. init must run before
 * getInstance returns non-null; it creates the typeface only once but refreshes the display
 * density on every call.
 */
package com.torvibex.britannica.gplay.encyclopedia_britannica.britannica_concise_encyclopedia_2012;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Renders transcription text into bitmap lines using a loaded typeface.
 */
public class PhoneticRenderer {
    private static PhoneticRenderer instance;

    private Typeface typeface;
    /**
     * Display density taken from the context on each init call.
     */
    float density;

    private PhoneticRenderer(Typeface typeface) {
        this.typeface = typeface;
    }

    public static PhoneticRenderer getInstance() {
        return instance;
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new PhoneticRenderer(Typeface.createFromAsset(context
                .getAssets(), "fonts/DejaVuSans.ttf"));
        }
        instance.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Lays the text out at maxWidth with the typeface and size, draws it into one ARGB bitmap and
     * copies out each line's rectangle; the full bitmap is recycled and only the line bitmaps are
     * returned, in line order. An underline span anywhere turns underlining on for the whole
     * paint.
     */
    public final List render(Spannable text, float textSize, int maxWidth) {
        UnderlineSpan[] underlines = text.getSpans(0, text.length(),
            UnderlineSpan.class);
        int drawTextFlags = underlines != null && underlines.length > 0
            ? Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG | Paint.UNDERLINE_TEXT_FLAG
            : Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG;
        TextPaint paint = new TextPaint(drawTextFlags);
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);

        StaticLayout layout = new StaticLayout(text, paint, maxWidth,
            Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false);
        ArrayList lines = new ArrayList();
        int width = layout.getWidth();
        int height = layout.getHeight();
        // An empty layout gives an empty list and creates no bitmap.
        if (width > 0 && height > 0) {
            Bitmap layoutBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(layoutBitmap);
            layout.draw(canvas);
            int count = layout.getLineCount();
            for (int i = 0; i < count; i++) {
                Rect lineBounds = new Rect();
                layout.getLineBounds(i, lineBounds);
                // Each line bitmap is as wide as that line's extent rounded up, e.g. 120.3 becomes
                // 121, not the full layout width; lines with zero width or height are skipped.
                int lineWidth = (int) Math.ceil(layout.getLineMax(i));
                int lineHeight = lineBounds.height();
                if (lineWidth > 0 && lineHeight > 0) {
                    Bitmap lineBitmap = Bitmap.createBitmap(layoutBitmap,
                        lineBounds.left, lineBounds.top, lineWidth,
                        lineHeight);
                    lines.add(lineBitmap);
                }
            }
            layoutBitmap.recycle();
        }
        return lines;
    }

    public final void applyTypeface(TextView view) {
        view.setTypeface(typeface);
    }
}
