/*
 * Holds one theme's name, three colour ints and a selected flag as public mutable fields; the
 * constructor only copies its arguments, so selection changes by writing isSelected directly.
 */
package com.excel.mlearn.core;

/**
 * One selectable app theme: its name and colour resources.
 */
public class ExcelTheme {

    public enum THEME_NAME {BLUE, GREEN}

    public THEME_NAME themeName;
    public int primaryColor, secondaryColor, secondarySelectedColor;
    public boolean isSelected;

    public ExcelTheme(THEME_NAME themeName, int primaryColor, int secondaryColor, int secondarySelectedColor, boolean isSelected) {
        this.themeName = themeName;
        this.primaryColor = primaryColor;
        this.secondaryColor = secondaryColor;
        this.secondarySelectedColor = secondarySelectedColor;
        this.isSelected = isSelected;
    }
}
