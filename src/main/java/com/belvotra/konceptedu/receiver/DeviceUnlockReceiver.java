/*
 * Turns screen broadcasts into lock and unlock callbacks. Each received intent counts as locked
 * only when its action is SCREEN_OFF. The result is stored in locked, and the listener, if one was
 * given, gets the matching call.
 */
package com.belvotra.konceptedu.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class DeviceUnlockReceiver extends BroadcastReceiver {
    private static final String SCREEN_OFF = "android.intent.action.SCREEN_OFF";
    private static final String SCREEN_ON = "android.intent.action.SCREEN_ON";
    private final OnDeviceUnlockedListener listener;
    private boolean locked;

    public DeviceUnlockReceiver() {
        // Without a listener, the receiver only updates its locked field.
        this(null);
    }

    public DeviceUnlockReceiver(OnDeviceUnlockedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        locked = getLockState(intent.getAction());
        if (listener != null) {
            if (locked) {
                listener.OnDeviceLocked();
            } else {
                listener.OnDeviceUnlocked();
            }
        }
    }

    private boolean getLockState(String action) {
        // Any other action, including SCREEN_ON or a null action, counts as unlocked.
        return TextUtils.equals(SCREEN_OFF, action);
    }

    public interface OnDeviceUnlockedListener {

        void OnDeviceUnlocked();

        void OnDeviceLocked();
    }
}
