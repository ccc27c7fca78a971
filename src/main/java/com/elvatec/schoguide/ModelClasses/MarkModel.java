/*
 * Holds one subject's marks as strings that start empty; CustomListMarkList shows every field
 * except the two totals.
 */
package com.elvatec.schoguide.ModelClasses;

public class MarkModel {
    public String subject = "";
    public String mark_obt = "";
    public String grade = "";
    public String mark_max = "";
    public String mark_pass = "";
    public String mark_obt_total = "";
    public String mark_max_total = "";
}
