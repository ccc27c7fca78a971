/*
 * Gson model for a school's profile. Each public field binds to a snake_case JSON key through
 * @SerializedName, and most of the keys match the constants in SchoolModel and StudentModel. All
 * values are kept as strings, including latitude and longitude, so callers must parse them before
 * doing any numeric work.
 */
package com.elvatec.schoguide.ModelClasses;

import com.google.gson.annotations.SerializedName;

public class SchoolInfo {
    @SerializedName("school_id")
    public String SchoolID;

    @SerializedName("school_code")
    public String SchoolCode;

    @SerializedName("school_name")
    public String SchoolName;

    @SerializedName("school_phone")
    public String SchoolPhone;

    @SerializedName("school_email")
    public String SchoolMail;

    @SerializedName("school_addr1")
    public String SchoolAddress1;

    @SerializedName("school_addr2")
    public String SchoolAddress2;

    @SerializedName("school_addr3")
    public String SchoolAddress3;

    @SerializedName("school_url")
    public String SchoolURL;

    @SerializedName("school_place")
    public String SchoolPlace;

    /**
     * The field keeps its spelling Lattitude, but the JSON key is "latitude".
     */
    @SerializedName("latitude")
    public String Lattitude;

    @SerializedName("longitude")
    public String Longitude;

    @SerializedName("school_web")
    public String SchoolWeb;

    /**
     * Gson builds instances through the implicit no-argument constructor, so this initial value
     * survives when the JSON has no school_logo key. The other fields stay null in that case.
     */
    @SerializedName("school_logo")
    public String SchoolLogo="school_logo";

}
