/*
 * Gson model for one event gallery entry in a listing. It has the same keys as EventDetailModel,
 * except that image holds a single string where EventDetailModel holds a list of EventImages. The
 * evt_gal_* keys bind through @SerializedName, and youtube, banner and image bind under their
 * field names. The accessors only read and write the fields.
 */
package com.elvatec.schoguide.ModelClasses;

import com.google.gson.annotations.SerializedName;

public class EventMainModel {
    @SerializedName("evt_gal_id")
    private String evtGalID;
    @SerializedName("evt_gal_name")
    private String evtGalName;
    @SerializedName("evt_gal_date")
    private String evtGalDate;
    @SerializedName("evt_gal_des")
    private String evtGalDES;
    private String youtube;
    private String banner;
    /**
     * This field has no annotation, so it reads the JSON key "image". If the payload lacks that
     * key, the field stays null.
     */
    private String image;

    public String getEvtGalID() {
        return evtGalID;
    }

    public void setEvtGalID(String value) {
        this.evtGalID = value;
    }

    public String getEvtGalName() {
        return evtGalName;
    }

    public void setEvtGalName(String value) {
        this.evtGalName = value;
    }

    public String getEvtGalDate() {
        return evtGalDate;
    }

    public void setEvtGalDate(String value) {
        this.evtGalDate = value;
    }

    public String getEvtGalDES() {
        return evtGalDES;
    }

    public void setEvtGalDES(String value) {
        this.evtGalDES = value;
    }

    public String getYoutube() {
        return youtube;
    }

    public void setYoutube(String value) {
        this.youtube = value;
    }

    public String getBanner() {
        return banner;
    }

    public void setBanner(String value) {
        this.banner = value;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String value) {
        this.image = value;
    }
}
