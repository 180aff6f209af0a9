/*
 * Reply carrying a version_update value and message, plus three ad fields: a link, a URL and a
 * button label. All are strings with getters only.
 */
package com.belvotra.konceptedu.RetrofitModel;

public class DevicedataResponse {

    private String status;
    /**
     * version_update is a string, so callers must compare its text rather than test a boolean.
     */
    private String version_update;
    private String version_msg;
    private String ads_link;
    private String ads_url;
    private String ads_btnname;

    public String getStatus() {
        return status;
    }

    public String getVersion_update() {
        return version_update;
    }

    public String getVersion_msg() {
        return version_msg;
    }

    public String getAds_link() {
        return ads_link;
    }

    public String getAds_url() {
        return ads_url;
    }

    public String getAds_btnname() {
        return ads_btnname;
    }
}
