package com.valtator.render;

import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer;

/**
 * A {@link VideoAdPlayer.VideoAdPlayerCallback} used by {@link ImaAdController} to receive video playback events.
 * <p>
 * All functions defined in VideoAdPlayerListener are empty, so you only need to override the ones you are
 * interested in.
 */
public interface VideoAdPlayerListener extends VideoAdPlayer.VideoAdPlayerCallback {

    /**
     * Signals the playback of video has loaded.
     */
    default void onLoaded() {
    }

    /**
     * Signals the video playback has started.
     */
    default void onPlay() {
    }

    /**
     * Signals video playback has paused.
     */
    default void onPause() {
    }

    /**
     * Signals video playback has resumed.
     */
    default void onResume() {
    }

    /**
     * Signals the video playback has ended.
     */
    default void onEnded() {
    }

    /**
     * Signals an error playing the video data.
     */
    default void onError() {
    }

    /**
     * Signals the video has entered a buffering state.
     */
    default void onBuffering() {
    }

    /**
     * Signals the video's current volume has changed.
     */
    default void onVolumeChanged(int percent) {
    }
}
