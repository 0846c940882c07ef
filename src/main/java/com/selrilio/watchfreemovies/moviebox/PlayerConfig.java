package com.selrilio.watchfreemovies.moviebox;

import android.os.Environment;

/**
 * Where LinkPlayer saves a download: the public folder and the file name's ending.
 */
public class PlayerConfig {
    public static final PlayerConfig DEFAULT = new PlayerConfig(Environment.DIRECTORY_DOWNLOADS, ".mp4");

    public final String directory;
    public final String extension;

    public PlayerConfig(String directory, String extension) {
        this.directory = directory;
        this.extension = extension;
    }
}
