/*
 * Holds one launcher row for LauncherAdapter_Alt: the title it matches against string resources,
 * the package name used in the store link, and the installed flag.
 */
package com.aldatro.icontheme.fragment.adapters;

public class LauncherListItems_Alt {

    private String title;
    private String packagename;
    /**
     * Must be non-null when bound, since the adapter unboxes it in if conditions.
     */
    private Boolean isInstalled;

    public LauncherListItems_Alt(String title, String packagename, Boolean isInstalled){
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
