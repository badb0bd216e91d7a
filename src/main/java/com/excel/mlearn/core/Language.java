/*
 * Mutable holder of public fields: label, key, name, an encoded flag and a selection flag.
 */
package com.excel.mlearn.core;

public class Language {

    public String label, key;

    public Boolean isEncoded = false;

    /**
     * variable for language selection
     */

    public boolean selected = false;

    public String languageName;
}
