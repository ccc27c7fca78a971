/*
 * Holds shared key strings for school data as static constants.
 */
package com.elvatec.schoguide.ModelClasses;

public class SchoolModel {
    public static  final String SCHOOL_NAME="school_name";
    public static  final String SCHOOL_ADDR1="school_addr1";
    public static  final String SCHOOL_ADDR2="school_addr2";
    public static  final String SCHOOL_ADDR3="school_addr3";
    /**
     * Its value is "school_mail", while SchoolInfo reads "school_email" from JSON. The two strings
     * are not interchangeable.
     */
    public static  final String SCHOOL_MAIL="school_mail";
    public static  final String SCHOOL_PHONE="school_phone";
    public static  final String SchoolCode="school_code";
    public static  final String SchoolURL="school_url";
    /**
     * These three are not final, so an assignment anywhere changes the key that every later reader
     * sees.
     */
    public static String SCHOOL_LOGO ="school_logo";
    public static String SCHOOL_INFO="school_info";
    public static String TITTLE="tittle";

}
