/*
 * Holds static key strings for student, class-teacher, transport, mark, teacher-list and
 * attendance entries. Several lowercase keys repeat the values in SchoolModel, so both classes
 * give the same string for school_code, school_name, school_url and school_logo. The remaining
 * keys are uppercase.
 */
package com.elvatec.schoguide.ModelClasses;

public class StudentModel {
    public static  final String SchoolCode="school_code";
    public static  final String SCHOOL_NAME="school_name";
    public static  final String SCHOOL_PLACE="school_place";
    public static  final String studentName="STUDENT_NAME";
    public static  final String studentClass="CLASS_DIV";
    public static  final String studPicURL="STUD_PIC_URL";
    public static  final String studentRollNo="ROLL_NO";
    public static  final String studentAddress="ADDRESS_STUDENT";
    public static  final String schoolURL="school_url";
    /**
     * Unlike most of its neighbours, this one is not final and can be reassigned at run time.
     */
    public static String SCHOOL_LOGO ="school_logo";
    public static  final String token="TOKEN";

    /**
     * The class-teacher and transport keys below are separate from the school keys. Their
     * uppercase values cannot collide with the lowercase ones above.
     */
    public static  final String cTeachName="CTEACHER_NAME";
    public static  final String cTeachEmail="CTEACHER_EMAIL";
    public static  final String cTeachPhone="CTEACHER_PHONE";
    public static  final String admissionNo="ADMISSION_NO";
    public static  final String busNo="BUS_NO";
    public static  final String busFee="BUS_FEE";
    public static  final String busRoute="BUS_ROUTE";
    public static  final String driverName="DRIVER_NAME";
    public static  final String driverPhone="DRIVER_PHONE";
    public static  final String driverPic="DRIVER_PIC";
    public static  final String markList="MARK_LIST";
    public static  final String teacherList="TEACHERS_LIST";
    public static  final String todaysAttendance="TODAYS_ATTENDANCE";
    /**
     * This key is lowercase and non-final, unlike the uppercase final keys around it.
     */
    public static String busId="bus_id";

}
