/*
 * Holds one timetable day: its id, full and short names, and the ordered list of Subject entries.
 */
package com.elvatec.schoguide.ModelClasses;

import java.util.List;

public class TimeTableModel {
    public String day_id;
    public String days;
    public String  day_short;
    public List<Subject> subjects;
}
