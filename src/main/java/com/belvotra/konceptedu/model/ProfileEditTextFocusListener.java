package com.belvotra.konceptedu.model;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;

import com.belvotra.konceptedu.R;

/**
 * A focus listener for profile EditText fields that sets the text colour to dark_text from the
 * stored context on every focus change, whether the field gains or loses focus.
 */
public class ProfileEditTextFocusListener implements View.OnFocusChangeListener {
    private Context ctx;

    public ProfileEditTextFocusListener(Context ctx) {
        this.ctx = ctx;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // The cast assumes this listener is set only on an EditText; any other view throws
        // ClassCastException.
        EditText et = (EditText) view;
        if (hasFocus) {
            et.setTextColor(ContextCompat.getColor(ctx,R.color.dark_text));
        } else {
            et.setTextColor(ContextCompat.getColor(ctx, R.color.dark_text));
        }
    }
}
