package com.belvotra.konceptedu.adapter;

/*
    Callback for the result of a profile update.
 */

public interface OnProfileUpdateListener {
    /**
     * Neither callback carries data; listeners learn only update or failure.
     */
    void onUpdate();
    void onError();
}
