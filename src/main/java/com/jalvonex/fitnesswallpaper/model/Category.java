/*
 * Holds a category's id, display name and selection flag; the flag is the only field that can
 * change after construction.
 */
package com.jalvonex.fitnesswallpaper.model;

public class Category {

    private final String id;
    private final String name;
    private boolean isSelected;

    public Category(String id, String name, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }
}
