/*
 * Declares the two playback notifications, onPause and onPlay, that any implementer must handle.
 */
package vn.quarerio.ads.web;

interface PlaybackControl {

    void onPause();

    void onPlay();
}
