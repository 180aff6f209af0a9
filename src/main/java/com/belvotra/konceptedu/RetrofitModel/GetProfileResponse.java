/*
 * Fields have no setters or constructor arguments, so only reflection-based deserialization can
 * fill them, and the getters just read them back. A key missing from the reply leaves its field
 * null. Every value, dates and numbers included, stays a String with no parsing or checks.
 */
package com.belvotra.konceptedu.RetrofitModel;

/**
 * Reply of "profile": the user's details, all as text.
 */
public class GetProfileResponse {
    /**
     * Field names must match the reply's keys, so renaming one stops it being filled.
     */
    private String status;
    private String verify;
    private String rollno;
    private String type;
    private String name;
    private String email;
    private String gender;
    private String mobile;
    private String dob;
    private String address;
    private String photo;
    private String regno;
    private String examno;

    public String getStatus() {
        return status;
    }

    public String getVerify() {
        return verify;
    }

    public String getRollno() {
        return rollno;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getGender() {
        return gender;
    }

    public String getMobile() {
        return mobile;
    }

    public String getDob() {
        return dob;
    }

    public String getAddress() {
        return address;
    }

    public String getPhoto() {
        return photo;
    }

    public String getRegno() {
        return regno;
    }

    public String getExamno() {
        return examno;
    }
}
