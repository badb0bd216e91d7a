/*
 * Checked exception that only passes its message on to Exception.
 */
package com.excel.mlearn.test_custom_views.customviews;

public class InvalidArgumentSizeException extends Exception {
    public InvalidArgumentSizeException(String error){
        super(error);
    }
}
