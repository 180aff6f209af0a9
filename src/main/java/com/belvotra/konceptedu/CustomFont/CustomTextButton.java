package com.belvotra.konceptedu.CustomFont;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/** The app's Button as declared in layouts; no font asset ships with the app, so it keeps the default typeface. */
public class CustomTextButton extends Button {

    public CustomTextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
