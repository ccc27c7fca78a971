/*
 * Gson model for one event gallery entry in its detail form. The evt_gal_* JSON keys bind to
 * camel-case fields through @SerializedName, while youtube, banner and images bind under their own
 * field names. The nested picture list arrives as EventImages objects. The getters and setters
 * only read and write the fields, without checks.
 */
package com.elvatec.schoguide.ModelClasses;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class EventDetailModel {
    @SerializedName("evt_gal_id")
    private String evtGalID;
    @SerializedName("evt_gal_name")
    private String evtGalName;
    @SerializedName("evt_gal_date")
    private String evtGalDate;
    @SerializedName("evt_gal_des")
    private String evtGalDES;
    /**
     * Gson matches these three unannotated fields by their Java names, so renaming any of them
     * changes the JSON key it reads.
     */
    private String youtube;
    private String banner;
    /**
     * This is left null when the JSON has no images key, so a caller that loops over it needs a
     * null check first.
     */
    private List<EventImages> images;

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

    public List<EventImages> getImages() {
        return images;
    }

    public void setImages(List<EventImages> value) {
        this.images = value;
    }
}
