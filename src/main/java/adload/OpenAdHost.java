package adload;

/**
 * The screen an app-open ad is loaded for. It hears when the shown ad is gone.
 */
public interface OpenAdHost {
    void onShowAdComplete();
}
