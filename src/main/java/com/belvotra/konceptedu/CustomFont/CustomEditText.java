package com.belvotra.konceptedu.CustomFont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The app's EditText as declared in layouts; no font asset ships with the app, so it keeps the default typeface. */
public class CustomEditText extends EditText {

    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
