/*
 * Holds one chapter video as six mutable strings set through setters, with no logic of its own.
 */
package com.belvotra.konceptedu.model;

/**
 * One video of a chapter: filled from getvideo (list rows) and watchvideo (player screen).
 */
public class Video {

    private String id;
    private String title;
    /**
     * Kept as text; AppUtils.formatVideoDuration shows an all-digit value as seconds, so "125"
     * shows as "2:05" and "3725" as "1:02:05", and any other text is shown unchanged.
     */
    private String duration;
    private String thumbnail;
    private String description;
    private String link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
