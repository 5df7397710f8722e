package com.aldatro.asel_b.fragment.adapters;

/**
 * One cell of an icon grid: the icon's drawable resource id.
 */
public class IconListItems {

    private final int icon;

    public IconListItems(int icon) {
        this.icon = icon;
    }

    public int getIcon() {
        return icon;
    }
}
