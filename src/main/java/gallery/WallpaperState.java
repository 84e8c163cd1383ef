/*
 * Page states carried under "ag_ke" in results sent to "ag_rk".
 */
package gallery;

public enum WallpaperState {
    LOADING_WALLPAPER,
    GOT_WALLPAPER,
    SET_WALLPAPER
}
