package app.download;

/** What owns a download panel: the page the panel's progress and playback belong to. */
public interface ProgressOwner {
}
