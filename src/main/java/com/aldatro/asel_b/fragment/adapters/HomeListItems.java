package com.aldatro.asel_b.fragment.adapters;

/**
 * One app card of the home screen: its title from home_title and its Play Store package id from
 * home_link at the same index.
 */
public class HomeListItems {

    private final String title;
    private final String link;

    public HomeListItems(String title, String link) {
        this.title = title;
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
