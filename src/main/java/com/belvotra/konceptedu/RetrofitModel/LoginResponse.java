/*
 * Read-only holder for a login reply, filled by deserialization and read through getters. Any key
 * absent from the reply leaves its field null, status included.
 */
package com.belvotra.konceptedu.RetrofitModel;

/**
 * Reply of "login": status is "success", "not_verify", "block" or another value with msg.
 */
public class LoginResponse {
    private String status;
    private String msg;
    private String token;
    private String uid;
    private String email;
    private String pass;
    private String name;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getPass() {
        return pass;
    }

    public String getName() {
        return name;
    }
}
