package com.elvatec.schoguide.ModelClasses;

import com.google.gson.annotations.SerializedName;

/**
 * The vehicle object inside VehicleModel: the bus, its driver and the driver's phone.
 */
public class Vehicle {
    @SerializedName("vehicle_name")
    private String vehicleName;
    @SerializedName("name")
    private String name;
    @SerializedName("phone")
    private String phone;
    @SerializedName("vehicle_no")
    private String vehicleNo;

    public String getVehicleName() {
        return vehicleName;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }
}
