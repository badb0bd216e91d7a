package com.excel.mlearn.features.profile.model;

/**
 * A named place shown by PlaceAdapter.
 */
public class Place {

    public String name;
}
