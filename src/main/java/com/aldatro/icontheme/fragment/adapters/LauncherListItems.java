/*
 * Holds one serializable launcher entry: a title, two int icon values and a boxed installed flag,
 * each with a plain getter and setter.
 */
package com.aldatro.icontheme.fragment.adapters;

import java.io.Serializable;

public class LauncherListItems implements Serializable{

   /**
    * Fixed so the stream version does not depend on the runtime's computed default.
    */
   private static final long serialVersionUID = 1L;
private String title;
   private int icon;
   private int iconLarge;
   /**
    * Boxed, so it may hold null, and unboxing that null in a condition throws
    * NullPointerException.
    */
   private Boolean isInstalled;
   
   public LauncherListItems(String title, int icon, int iconLarge, Boolean isInstalled){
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
