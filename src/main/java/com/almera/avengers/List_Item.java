package com.almera.avengers;

/**
 * One catalogue entry: its name, its description and the drawable id of its thumbnail.
 */
public class List_Item {
    String description;
    String title;
    int icon;

    /**
     * Note the order: description comes before title.
     */
    public List_Item(String description, String title, int icon) {
        this.description = description;
        this.title = title;
        this.icon = icon;
    }
}
