/*
 * Gson model for one notification record. The id, title, message, icon and date fields bind under
 * their own names, and studentID, classID and clickAction bind to snake_case keys through
 * @SerializedName. Each field has a plain getter and setter.
 */
package com.elvatec.schoguide.ModelClasses;

import com.google.gson.annotations.SerializedName;

public class NotificationModel {
    /**
     * Gson reads and writes fields directly and does not use the getters, so getID and setID can
     * be renamed freely. Renaming this field, however, changes the JSON key from "id".
     */
    private String id;
    private String title;
    private String message;
    private String icon;
    private String date;
    /**
     * Without this annotation Gson would look for the key "studentID" and leave the field null for
     * a "student_id" payload.
     */
    @SerializedName("student_id")
    private String studentID;
    @SerializedName("class_id")
    private String classID;
    @SerializedName("click_action")
    private String clickAction;

    public String getID() {
        return id;
    }

    public void setID(String value) {
        this.id = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String value) {
        this.title = value;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String value) {
        this.icon = value;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String value) {
        this.date = value;
    }

    public String getStudentID() {
        return studentID;
    }

    public void setStudentID(String value) {
        this.studentID = value;
    }

    public String getClassID() {
        return classID;
    }

    public void setClassID(String value) {
        this.classID = value;
    }

    public String getClickAction() {
        return clickAction;
    }

    public void setClickAction(String value) {
        this.clickAction = value;
    }
}
