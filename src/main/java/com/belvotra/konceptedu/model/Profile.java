/*
 * Holds the user's profile as twelve strings. AppUtils.saveProfileToSharedPref turns it into JSON
 * with Gson, and getProfileFromPref turns that JSON back into a Profile, so the field names double
 * as the keys of the stored text.
 */
package com.belvotra.konceptedu.model;

import java.io.Serializable;

/**
 * The user's profile as last loaded from the server; kept in the prefs by AppUtils.
 */
public class Profile implements Serializable {
    /**
     * status, rollNumber and profilePic have setters but no getters; Gson still writes and reads
     * them through the fields, so they survive a save and reload even though nothing here returns
     * them.
     */
    private String status;
    private String rollNumber;
    private String type;
    private String name;
    private String email;
    private String gender;
    private String mobileNumber;
    private String dateOfBirth;
    private String address;
    private String profilePic;
    private String regNo;
    /**
     * Renaming or removing a field changes the JSON key Gson uses, so a profile stored before that
     * change loads with that field null.
     */
    private String examNo;

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRollNumber(String rollNumber) {
        this.rollNumber = rollNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public String getDateOfBirth() {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProfilePic(String profilePic) {
        this.profilePic = profilePic;
    }

    public String getRegNo() {
        return regNo;
    }

    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    public String getExamNo() {
        return examNo;
    }

    public void setExamNo(String examNo) {
        this.examNo = examNo;
    }
}
