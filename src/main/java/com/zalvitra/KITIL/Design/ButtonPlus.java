/*
 * A Button that applies a font bundled in the app's assets when it is inflated from layout XML.
 * The constructors that receive attributes read the ButtonPlus styleable and then load the
 * Typeface. If loading fails, the error is logged and the button keeps its default typeface.
 */
package com.zalvitra.KITIL.Design;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatButton;

import com.zalvitra.KITIL.R;

public class ButtonPlus extends AppCompatButton {
    private static final String TAG = "ButtonPlus";

    /**
     * Built from code with no attributes, so no font is loaded here; callers can call
     * setCustomFont themselves.
     */
    public ButtonPlus(Context context) {
        super(context);
    }

    public ButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomFont(context, attrs);
    }

    public ButtonPlus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setCustomFont(context, attrs);
    }

    private void setCustomFont(Context context, AttributeSet attrs) {
        // Reads index 0 of the ButtonPlus styleable, then recycles the TypedArray only after its
        // value has been read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ButtonPlus);
        String customFont = a.getString(0);
        setCustomFont(context, customFont);
        a.recycle();
    }

    /**
     * Loads the fixed asset path; returns true once the font is applied, or false if
     * createFromAsset threw, leaving the typeface unchanged.
     */
    public boolean setCustomFont(Context context, String asset) {
        Typeface tf = null;
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/iran_sans_mobile.ttf");
        } catch (Exception e) {
            Log.e(TAG, "Could not get typeface: " + e.getMessage());
            return false;
        }

        setTypeface(tf);
        return true;
    }
}
