/*
 * The two calls LiveWallpaperEngine makes on either playback object.
 */
package video.wallpaper;

public interface PlaybackControl {
    void setVisible(boolean visible);
    void release();
}
