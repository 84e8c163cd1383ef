package app.download;

/** What a save task reports to: the page whose video is being saved. */
public interface DownloadListener {
}
