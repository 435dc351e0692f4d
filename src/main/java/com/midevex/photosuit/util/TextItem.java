/*
 * Holds the text, colour int and typeface of one sticker. text is a public field with a setter but
 * no getter, while colour and typeface are private with both.
 */
package com.midevex.photosuit.util;

import android.graphics.Typeface;

/**
 * Text, colour and typeface of one text sticker in the editor.
 */
public class TextItem {
    public String text;
    private int color;
    private Typeface typeface;

    /**
     * No checks: a null text or typeface is stored as given.
     */
    public TextItem(String text, int color, Typeface typeface) {
        this.text = text;
        this.color = color;
        this.typeface = typeface;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }
}
