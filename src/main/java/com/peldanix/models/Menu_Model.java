/*
 * A side-menu row whose title is fixed at construction. Only the highlight flag can change
 * afterwards.
 */
package com.peldanix.models;

/**
 * One row of the side menu: its position as text, its title and whether it is highlighted.
 */
public class Menu_Model {

    private String id;
    private String menuname;
    /**
     * The only mutable field. It is flipped through setSelected when another row becomes the
     * current one.
     */
    private boolean selected;

    public Menu_Model(String id, String menuname, boolean selected) {
        this.id = id;
        this.menuname = menuname;
        this.selected = selected;
    }

    public String getMenuname() {
        return menuname;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
