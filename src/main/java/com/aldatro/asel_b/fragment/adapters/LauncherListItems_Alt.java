/*
 * Mutable entry read by LauncherAdapter_Alt: the title picks the header colour and is passed to
 * the apply actions, the package name builds the market link, and the installed flag picks the
 * label, the apply link and the menu.
 */
package com.aldatro.asel_b.fragment.adapters;

public class LauncherListItems_Alt {

    private String title;
    private String packagename;
    private Boolean isInstalled;

    public LauncherListItems_Alt(String title, String packagename, Boolean isInstalled) {
        this.title = title;
        this.packagename = packagename;
        this.isInstalled = isInstalled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public Boolean getInstalled() {
        return isInstalled;
    }

    public void setInstalled(Boolean isInstalled) {
        this.isInstalled = isInstalled;
    }
}
