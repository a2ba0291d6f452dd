/*
 * An EditText that, when inflated from XML with attributes, reads the EditTextPlus styleable and
 * applies a font bundled in the app's assets. If the font cannot be loaded, nothing is logged and
 * the default typeface stays.
 */
package com.zalvitra.KITIL.Design;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.EditText;

import com.zalvitra.KITIL.R;

public class EditTextPlus extends EditText {
    private static final String TAG = "AppCompatTextView";

    /**
     * Built from code with no attributes, so no font is applied.
     */
    public EditTextPlus(Context context) {
        super(context);
    }

    public EditTextPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public EditTextPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context context, AttributeSet attrs) {
        // Reads index 0 of the EditTextPlus styleable, and recycles the TypedArray only after the
        // value has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EditTextPlus);
        String customFont = a.getString(0);
        setCustomFont(context, customFont);
        a.recycle();
    }

    /**
     * Returns true once the fixed asset font is applied, or false if loading threw, leaving the
     * typeface unchanged.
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
