/*
 * Gson model for a student's transport assignment. Six string fields bind through @SerializedName,
 * and one nested Vehicle object comes from the "vehicle" key. Each field has a plain getter and
 * setter.
 */
package com.elvatec.schoguide.ModelClasses;

import com.google.gson.annotations.SerializedName;

public class VehicleModel {
    @SerializedName("trans_id")
    private String transID;
    /**
     * The keys vehId and studId are camel-case, unlike the snake_case keys trans_id and veh_fee.
     * Each annotation must match the payload exactly.
     */
    @SerializedName("vehId")
    private String vehID;
    @SerializedName("studId")
    private String studID;
    @SerializedName("place")
    private String place;
    @SerializedName("veh_fee")
    private String vehFee;
    @SerializedName("status")
    private String status;
    /**
     * If the payload has no vehicle object, this field stays null, so check it before calling its
     * methods.
     */
    @SerializedName("vehicle")
    private Vehicle vehicle;

    public String getTransID() {
        return transID;
    }

    public void setTransID(String value) {
        this.transID = value;
    }

    public String getVehID() {
        return vehID;
    }

    public void setVehID(String value) {
        this.vehID = value;
    }

    public String getStudID() {
        return studID;
    }

    public void setStudID(String value) {
        this.studID = value;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String value) {
        this.place = value;
    }

    public String getVehFee() {
        return vehFee;
    }

    public void setVehFee(String value) {
        this.vehFee = value;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String value) {
        this.status = value;
    }

    public Vehicle getVehicle() {
        return vehicle;
    }

    public void setVehicle(Vehicle value) {
        this.vehicle = value;
    }
}
