package com.belvotra.konceptedu.CustomFont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** The app's TextView as declared in layouts; no font asset ships with the app, so it keeps the default typeface. */
public class CustomText extends TextView {

    public CustomText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
