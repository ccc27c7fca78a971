/*
 * Gson model for one timetable cell, with the subject name read from the tt_subject key.
 */
package com.elvatec.schoguide.ModelClasses;

import com.google.gson.annotations.SerializedName;

public class Subject {
    @SerializedName("tt_subject")
    public String name;
}
