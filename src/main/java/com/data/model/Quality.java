package com.data.model;

/**
 * A quality choice: its label, such as "720", and its link.
 */
public class Quality {
    private final String name;
    private final String link;

    public Quality(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public String getName() {
        return name;
    }
}
