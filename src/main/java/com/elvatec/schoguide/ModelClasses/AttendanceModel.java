/*
 * Holds one attendance row: its date, its status text and a color flag that the attendance list
 * reads.
 */
package com.elvatec.schoguide.ModelClasses;

public class AttendanceModel {
    public String atd_date="";
    public String atd_status="";
    public int atd_color=0;
}
