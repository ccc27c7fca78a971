/*
 * Holds one memo entry as date, subject, description and class id, plus an int color flag.
 */
package com.elvatec.schoguide.ModelClasses;

public class MemoModel {
    public String memoDate="";
    public String memoSub="";
    public String memoDesc="";
    public String memo_class_id="";
    public int memoColor=0;
}
