/*
 * A mutable pair of a name and a picked flag. The fields are public beside their accessors, so
 * callers may change the flag without setSelected. The class is Serializable, so whole lists can
 * be passed on as serialized data.
 */
package com.peldanix.models;

import java.io.Serializable;

/**
 * A group category in the filter screen. equals is identity, so a list finds the very entry that
 * was picked from the category list.
 */
public class CategoriesModel implements Serializable {

    public String name;
    public boolean isSelected;

    public CategoriesModel(String name, boolean isSelected) {
        this.name = name;
        this.isSelected = isSelected;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
