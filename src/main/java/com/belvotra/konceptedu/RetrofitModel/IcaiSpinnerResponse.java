/*
 * Gson-annotated holder for a status and two string lists read from the keys attempt and region.
 */
package com.belvotra.konceptedu.RetrofitModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class IcaiSpinnerResponse {

    @SerializedName("status")
    @Expose
    private String status;
    @SerializedName("attempt")
    @Expose
    private List<String> attempt = null;
    @SerializedName("region")
    @Expose
    private List<String> region = null;

    public String getStatus() {
        return status;
    }

    /**
     * The only setter here; status can be replaced after parsing, but the lists cannot.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public List<String> getAttempt() {
        return attempt;
    }

    public List<String> getRegion() {
        return region;
    }
}
