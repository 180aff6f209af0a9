package com.belvotra.konceptedu.adapter;

/*
    Callback for the result of a password change.
 */

public interface OnPasswordChangeListener {
    /**
     * Neither callback carries data; listeners learn only success or failure.
     */
    void onSuccess();

    void onError();
}
