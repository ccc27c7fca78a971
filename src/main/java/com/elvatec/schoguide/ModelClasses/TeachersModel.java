/*
 * Holds one teacher's name, phone and email as strings that start empty, for
 * CustomListTeachersList.
 */
package com.elvatec.schoguide.ModelClasses;

public class TeachersModel {
    public String teachers_name="";
    public String teachers_phone="";
    public String teachers_email="";
}
