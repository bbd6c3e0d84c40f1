package com.quarero.videocompressor.videoformatconverter;

/**
 * One video of the device's media store.
 */
public class Video {
    private final String title, path, location;

    public Video(String title, String path, String location) {
        this.title = title;
        this.path = path;
        this.location = location;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public String getLocation() {
        return location;
    }

    /**
     * The video list shows each video by its title.
     */
    @Override
    public String toString() {
        return title;
    }
}
