package com.ant.app.entities;

/**
 * One advert of the splash screen: its picture and the page it opens.
 */
public class AdvertEntity {
    /**
     * Filled from the JSON by field name; there are no setters.
     */
    private String pic;
    private String url;

    public String getPic() {
        return pic;
    }

    public String getUrl() {
        return url;
    }
}
