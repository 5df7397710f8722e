package com.aldatro.asel_b.fragment.adapters;

import android.graphics.drawable.Drawable;

/**
 * List item for an installed app offered for an icon request: its label, package, launcher
 * activity class, icon and a selected flag.
 */
public class IconRequestListItems {

    private String name;
    private String pkgName;
    private String className;
    private Drawable image;
    private boolean selected;

    public IconRequestListItems(String name, String pkgName, String className, Drawable image, boolean selected) {
        this.name = name;
        this.pkgName = pkgName;
        this.className = className;
        this.image = image;
        this.selected = selected;
    }

    public String getName() {
        return name;
    }

    public String getPkgname() {
        return pkgName;
    }

    public String getClassname() {
        return className;
    }

    public Drawable getImage() {
        return image;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
