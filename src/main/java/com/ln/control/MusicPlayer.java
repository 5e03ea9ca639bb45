/*
 * The constructor scans the Music folder once, sorted by file name, into songs, reading each
 * file's title and artist. playPause, next and previous move the index current and call play. play
 * resets the single MediaPlayer, loads the song and prepares it synchronously on the calling
 * thread. prepared tells a paused song, which start resumes, from one not yet loaded.
 */
package com.ln.control;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Environment;
import android.util.Log;

import com.ln.model.SongInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Plays the audio files of the shared Music folder, one MediaPlayer for its whole life.
 */
public class MusicPlayer {

    public MediaPlayer mediaPlayer = new MediaPlayer();
    public List<SongInfo> songs = new ArrayList<SongInfo>();
    private int current;
    private boolean prepared;

    public MusicPlayer() {
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).listFiles();
        // A missing or unreadable folder gives null, which leaves songs empty.
        if (files == null)
            return;
        Arrays.sort(files);
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        for (File file : files) {
            String name = file.getName();
            // The match is case-insensitive and needs at least one character before the dot, so
            // "Song.MP3" counts but ".mp3" does not.
            if (!name.matches("(?i).+\\.(mp3|m4a|aac|ogg|wav|flac|mid|amr)"))
                continue;
            String title = null, artist = null;
            try {
                retriever.setDataSource(file.getPath());
                title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            } catch (RuntimeException e) {
                Log.w("MusicPlayer", "no metadata in " + name);
            }
            // The fallback name strips the last extension, so "Track 01.mp3" becomes "Track 01"; a
            // missing artist becomes "Unknown".
            songs.add(new SongInfo(file.getPath(), title != null ? title : name.replaceFirst("\\.[^.]+$", ""),
                    artist != null ? artist : "Unknown"));
        }
        try {
            retriever.release();
        } catch (IOException e) {
            Log.w("MusicPlayer", e);
        }
    }

    /**
     * Starts the current song, preparing it first, or pauses it.
     */
    public void playPause() {
        if (mediaPlayer.isPlaying())
            mediaPlayer.pause();
        else if (prepared)
            mediaPlayer.start();
        else
            play();
    }

    public void next() {
        // With 3 songs, current 2 wraps to 0. An empty list makes this modulo divide by zero, so
        // callers need at least one song.
        current = (current + 1) % songs.size();
        play();
    }

    public void previous() {
        // Adding size keeps the left side non-negative: with 3 songs, current 0 gives (0 + 3 - 1)
        // % 3 = 2.
        current = (current + songs.size() - 1) % songs.size();
        play();
    }

    public void completeSong() {
        next();
    }

    public SongInfo getCurrentSong() {
        return songs.get(current);
    }

    public void release() {
        mediaPlayer.release();
    }

    private void play() {
        // Cleared first so that a failed load leaves playPause calling play again, rather than
        // start on an unprepared player.
        prepared = false;
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(getCurrentSong().getPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
            prepared = true;
        } catch (IOException e) {
            Log.e("MusicPlayer", "cannot play " + getCurrentSong().getPath(), e);
        }
    }
}
