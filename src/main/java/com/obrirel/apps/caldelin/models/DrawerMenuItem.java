/*
 * Describes one navigation-drawer entry: a title given either as a resource id or as a string, its
 * section and tab numbers, an optional label, and an on/off state that always starts as false.
 */
package com.obrirel.apps.caldelin.models;

import java.io.Serializable;

public class DrawerMenuItem implements Serializable {

    private static final long serialVersionUID = 1904081158826480901L;

    /**
     * Stays 0 when the item is built from a string title. In the same way, title is null when the
     * item is built from a resource id.
     */
    private int titleResId;
    private String title;
    private int section;
    private int tab;
    private boolean isOn = false;
    private String label;

    public DrawerMenuItem(int titleResId, int section, int tab) {
        this.titleResId = titleResId;
        this.section = section;
        this.tab = tab;
        this.isOn = false;
        label = null;
    }

    public DrawerMenuItem(final String title, final int section, final int tab) {
        this.title = title;
        this.section = section;
        this.tab = tab;
        this.isOn = false;
        label = null;
    }

    /**
     * Leaves section and titleResId at 0.
     */
    public DrawerMenuItem(String title, int tab) {
        this.title = title;
        this.tab = tab;
        this.isOn = false;
        label = null;
    }

    public DrawerMenuItem(String title, int section, int tab, String label) {
        this.title = title;
        this.section = section;
        this.tab = tab;
        this.isOn = false;
        this.label = label;
    }

    public int getTitleResId() {
        return titleResId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    /**
     * section is boxed when it is read. setSection unboxes its argument, so passing null throws
     * NullPointerException.
     */
    public Integer getSection() {
        return section;
    }

    public void setSection(final Integer section) {
        this.section = section;
    }

    public int getTab() {
        return tab;
    }

    public void setTab(int tab) {
        this.tab = tab;
    }

    /**
     * Each constructor starts the item off, and only setIsOn changes that.
     */
    public boolean isOn() {
        return isOn;
    }

    public void setIsOn(boolean isOn) {
        this.isOn = isOn;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }
}
