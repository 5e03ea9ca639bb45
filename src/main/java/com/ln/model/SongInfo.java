/*
 * An immutable song entry: the file path MusicPlayer plays from, and the name and artist shown for
 * it.
 */
package com.ln.model;

public class SongInfo {

    private final String path, name, artist;

    public SongInfo(String path, String name, String artist) {
        this.path = path;
        this.name = name;
        this.artist = artist;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getArtist() {
        return artist;
    }
}
