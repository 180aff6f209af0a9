/*
 * Serializable holder for a status string and a msg string, read through two getters and never
 * assigned by this code.
 */
package com.belvotra.konceptedu.RetrofitModel;

import java.io.Serializable;

public class RegisterResponse implements Serializable {
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
