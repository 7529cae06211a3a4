package com.obrirel.apps.caldelin.util;

import android.text.style.LeadingMarginSpan;

/**
 * Lets a description flow around the picture beside it: its first lines are indented by the
 * picture's width (the margin), the lines below run full width.
 */
public class TextWrappingImage implements LeadingMarginSpan.LeadingMarginSpan2 {

    private final int lines;
    private final int margin;

    public TextWrappingImage(int lines, int margin) {
        this.lines = lines;
        this.margin = margin;
    }

    @Override
    public int getLeadingMargin(boolean first) {
        return first ? margin : 0;
    }

    @Override
    public int getLeadingMarginLineCount() {
        return lines;
    }

    @Override
    public void drawLeadingMargin(android.graphics.Canvas c, android.graphics.Paint p, int x, int dir, int top,
                                  int baseline, int bottom, CharSequence text, int start, int end,
                                  boolean first, android.text.Layout layout) {
    }
}
