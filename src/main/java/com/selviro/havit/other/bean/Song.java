/*
 * Holds what the app knows of one audio file: its name, singer, path, length and size, plus a
 * cover image set from outside.
 */
package com.selviro.havit.other.bean;

import android.graphics.Bitmap;

/**
 * A music file on the phone.
 */
public class Song {
    private String songName;
    private String singer;
    private String path;
    /** Milliseconds. */
    private int duration;
    /** Bytes. */
    private long size;
    /**
     * Cover art as a decoded Bitmap, held in memory with the song; null until setCoverBitmap is
     * called.
     */
    private Bitmap coverBitmap;

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setCoverBitmap(Bitmap coverBitmap) {
        this.coverBitmap = coverBitmap;
    }
}
