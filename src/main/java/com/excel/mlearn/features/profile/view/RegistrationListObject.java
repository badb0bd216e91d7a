package com.excel.mlearn.features.profile.view;

/**
 * One row of the registration and profile-edit pick lists (gender, country, state, city, occupation,
 * domain): an id, the shown name, and whether the row is the current choice.
 */
public class RegistrationListObject {

    private String id;
    private String name;
    private boolean selected;

    public RegistrationListObject(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
