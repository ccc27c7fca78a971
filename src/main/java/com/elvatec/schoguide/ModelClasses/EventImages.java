/*
 * Gson model for one picture inside an event gallery, with a plain getter and setter for each of
 * its three string fields.
 */
package com.elvatec.schoguide.ModelClasses;

import com.google.gson.annotations.SerializedName;

public class EventImages {
    @SerializedName("evt_gal_pic_id")
    private String evtGalPicID;
    /**
     * The key here is evt_galId, not the evt_gal_id used by EventDetailModel and EventMainModel,
     * so each side must keep its own spelling or this field stays null.
     */
    @SerializedName("evt_galId")
    private String evtGalID;
    @SerializedName("evt_gal_pic")
    private String evtGalPic;

    public String getEvtGalPicID() {
        return evtGalPicID;
    }

    public void setEvtGalPicID(String value) {
        this.evtGalPicID = value;
    }

    public String getEvtGalID() {
        return evtGalID;
    }

    public void setEvtGalID(String value) {
        this.evtGalID = value;
    }

    public String getEvtGalPic() {
        return evtGalPic;
    }

    public void setEvtGalPic(String value) {
        this.evtGalPic = value;
    }
}
