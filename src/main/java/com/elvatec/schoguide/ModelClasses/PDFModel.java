/*
 * Holds the single pdf_file string. It starts as null, because no initial value is given.
 */
package com.elvatec.schoguide.ModelClasses;

public class PDFModel {
    public String  pdf_file;
}
