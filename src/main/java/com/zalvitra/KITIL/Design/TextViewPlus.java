/*
 * A TextView that, when inflated from XML with attributes, reads the TextViewPlus styleable and
 * applies a font bundled in the app's assets. If loading fails, nothing is logged and the view
 * keeps its default typeface.
 */
package com.zalvitra.KITIL.Design;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.zalvitra.KITIL.R;

public class TextViewPlus extends AppCompatTextView {
    private static final String TAG = "AppCompatTextView";

    /**
     * Built from code with no attributes, so the font is not applied unless setCustomFont is
     * called.
     */
    public TextViewPlus(Context context) {
        super(context);
    }

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public TextViewPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context context, AttributeSet attrs) {
        // Reads index 0 of the TextViewPlus styleable, and recycles the TypedArray only after
        // getString has returned.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextViewPlus);
        String customFont = a.getString(0);
        setCustomFont(context, customFont);
        a.recycle();
    }

    /**
     * Returns true once the fixed asset font is applied, or false if createFromAsset threw,
     * leaving the typeface unchanged.
     */
    public boolean setCustomFont(Context context, String asset) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/iran_sans_mobile.ttf");
        } catch (Exception e) {
            return false;
        }

        setTypeface(tf);
        return true;
    }
}
