/*
 * Serializable value object for a launcher entry: a title, two int icon values and an installed
 * flag, each readable and replaceable through a getter and setter.
 */
package com.aldatro.asel_b.fragment.adapters;

import java.io.Serializable;

public class LauncherListItems implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized instances readable for as long as the
     * serialized form stays compatible.
     */
    private static final long serialVersionUID = 1L;

    private String title;
    private int icon;
    private int iconLarge;
    /**
     * A Boolean rather than a boolean, so it can hold null as well as true and false.
     */
    private Boolean isInstalled;

    public LauncherListItems(String title, int icon, int iconLarge, Boolean isInstalled) {
        this.title = title;
        this.icon = icon;
        this.iconLarge = iconLarge;
        this.isInstalled = isInstalled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public int getIconLarge() {
        return iconLarge;
    }

    public void setIconLarge(int iconLarge) {
        this.iconLarge = iconLarge;
    }

    public Boolean getInstalled() {
        return isInstalled;
    }

    public void setInstalled(Boolean isInstalled) {
        this.isInstalled = isInstalled;
    }
}
