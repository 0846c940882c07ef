package app.movies.source;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;

import com.selrilio.watchfreemovies.moviebox.PlayerActivity;
import com.selrilio.watchfreemovies.moviebox.PlayerConfig;

/**
 * The download of the detail screen's download button: hands a resolved link to the system's
 * DownloadManager, with the link's cookie and the user agent the size check sent, saved under
 * the title in the folder of its PlayerConfig.
 */
public class LinkPlayer {
    private final Activity activity;
    private PlayerConfig config;

    public LinkPlayer(Activity activity) {
        this.activity = activity;
    }

    public void init(PlayerConfig config) {
        this.config = config;
    }

    public void play(LinkItem link, String title) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(link.getUrl()))
                .addRequestHeader("User-Agent", PlayerActivity.userAgent)
                .setTitle(title)
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(config.directory, title + config.extension);
        if (link.getCookie() != null) {
            request.addRequestHeader("Cookie", link.getCookie());
        }
        ((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
    }

    /**
     * Holds nothing to free: the DownloadManager goes on with the download after the screen closes.
     */
    public void release(Activity activity) {
    }
}
