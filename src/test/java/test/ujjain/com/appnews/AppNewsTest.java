/*
 * Runs the app under Robolectric against a local HTTP server that serves RSS files from a
 * temporary folder, so each test writes the feeds it needs before opening a tab. Before each test
 * the JVM's HTTP proxy settings point at that server, so the app's http requests through java.net
 * reach it and get the file named by the last segment of the request path. Tests set
 * PageFragment's static connection state by reflection, open a tab with AppStart's waiting
 * helpers, and compare the rows, messages, started intents and saved-feed file with what each feed
 * should produce.
 */
package test.ujjain.com.appnews;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import feedserver.FeedServer;
import nl.matshofman.saxrssreader.RssReader;

@RunWith(RobolectricTestRunner.class)
public class AppNewsTest {
    /**
     * Durations in milliseconds, used as item ages: HOUR is 3,600,000 and DAY is 86,400,000.
     */
    private static final long MINUTE = 60 * 1000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

    private File folder;
    private HttpServer server;
    private ViewPager pager;

    @Before
    public void startFeedServer() throws Exception {
        folder = Files.createTempDirectory("feeds").toFile();
        // Port 0 lets the system pick a free port, which the proxy setting below then reads back.
        server = FeedServer.start(0, folder);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
        // The connection check requests the latest-news feed, so writing it here is what makes
        // that check answer 200 instead of 404.
        writeFeed("NDTV-LatestNews", "Latest", HOUR);
    }

    @After
    public void stopFeedServer() {
        server.stop(0);
    }

    /** Writes the feed NAME with an item "TITLE i" published AGES[i] ago, linked to http://news.test/NAME/i. */
    private File writeFeed(String name, String title, long... ages) throws Exception {
        // Locale.US keeps day and month names in English whatever the host's locale, matching the
        // pattern the feed reader parses.
        SimpleDateFormat rfc822 = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US);
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>" + title + "</title>");
        for (int i = 0; i < ages.length; i++) {
            // For example, ages of 3 * HOUR and 2 * DAY give items "Business 0" from three hours
            // ago and "Business 1" from two days ago, with links ending in /NAME/0 and /NAME/1.
            xml.append("<item><title>" + title + " " + i + "</title><link>http://news.test/" + name + "/" + i + "</link><pubDate>"
                    + rfc822.format(new Date(System.currentTimeMillis() - ages[i])) + "</pubDate></item>");
        }
        // The file has no extension because the server looks up the request path's last segment as
        // the file name.
        File feed = new File(folder, name);
        Files.write(feed.toPath(), xml.append("</channel></rss>").toString().getBytes("UTF-8"));
        return feed;
    }

    /** Sets PageFragment's connection state, as it stands before a tab's own check answers. */
    private static void setConnection(int status) throws Exception {
        // The field is static, so setInt takes null as its target; it must be declared as an int.
        Field field = PageFragment.class.getDeclaredField("isInternetWorking");
        field.setAccessible(true);
        field.setInt(null, status);
    }

    /** Starts the app, swipes to TAB and returns its view once loaded. */
    private View openTab(int tab) throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Tab 0 starts loading with the activity, so it is waited for before the swipe starts the
        // target tab's load.
        AppStart.loadedPage(pager, 0);
        pager.setCurrentItem(tab);
        return AppStart.loadedPage(pager, tab);
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void startShowsTheSixTabsInOrder() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        PagerAdapter adapter = pager.getAdapter();
        String[] titles = new String[adapter.getCount()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = adapter.getPageTitle(i).toString();
        }
        assertArrayEquals(new String[]{"Top Stories", "Latest Stories", "Trending", "Business", "Cricket", "Technology"}, titles);
        AppStart.loadedPage(pager, 0);
    }

    @Test
    public void onlineTabListsItsFeedAndSavesIt() throws Exception {
        writeFeed("NDTV-Business", "Business", 3 * HOUR, 2 * DAY);
        // The folder is emptied first so that the isFile check at the end proves this run wrote
        // the file; its files go before the folder itself, which cannot be deleted while it still
        // holds them.
        File saved = new File("/sdcard/AppNews/business.ser");
        File[] cache = saved.getParentFile().listFiles();
        for (int i = 0; cache != null && i < cache.length; i++) {
            cache[i].delete();
        }
        saved.getParentFile().delete();
        assertEquals(200, MainActivity.isInternetActiveFunc());
        setConnection(200);
        View page = openTab(3);
        // Ages of 3 * HOUR and 2 * DAY are expected to read "3 hours ago" and "2 days ago".
        assertArrayEquals(new String[]{"Business 0 | 3 hours ago", "Business 1 | 2 days ago"}, AppStart.rows(page));
        assertEquals("Update time ", text(page, R.id.txtUpdateCount));
        assertEquals("", text(page, R.id.txtMessage));
        assertTrue(saved.isFile());

        // With the state set to 0, neither 200 nor -1, a Download run by hand is still expected to
        // fetch the rewritten one-item feed rather than show the saved one; "1 hours ago" is the
        // text asserted for one hour.
        writeFeed("NDTV-Business", "Business", HOUR);
        setConnection(0);
        ((PageFragment) pager.getAdapter().instantiateItem(pager, 3)).new Download().execute();
        page = AppStart.loadedPage(pager, 3);
        assertArrayEquals("loaded before onResume's check answers", new String[]{"Business 0 | 1 hours ago"}, AppStart.rows(page));
    }

    @Test
    public void offlineTabShowsTheSavedFeed() throws Exception {
        writeFeed("NDTV-Cricket", "Cricket", 5 * MINUTE);
        // Opening the tab once while online gives it a saved copy to fall back on once the server
        // has stopped.
        setConnection(200);
        openTab(4);
        server.stop(0);
        // With the proxy's port closed the request fails, so the check gives -1.
        assertNotEquals(200, MainActivity.isInternetActiveFunc());
        setConnection(-1);
        // A new activity is started so the tab loads again under the offline state and has to show
        // the saved rows with the "No Data connectivity" message.
        View page = openTab(4);
        assertArrayEquals(new String[]{"Cricket 0 | 5 minutes ago"}, AppStart.rows(page));
        assertEquals("No Data connectivity", text(page, R.id.txtMessage));
    }

    @Test
    public void tappingARowOpensItsStoryInWebViewNews() throws Exception {
        writeFeed("NDTV-Trending", "Trending", HOUR, 2 * HOUR);
        setConnection(200);
        View page = openTab(2);
        ListView list = (ListView) page.findViewById(R.id.list_news);
        // Row 1 is the second item written, so its link ends in /NDTV-Trending/1.
        list.getAdapter().getView(1, null, list).findViewById(R.id.llnews).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebViewNews.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://news.test/NDTV-Trending/1", intent.getStringExtra("url"));
        WebViewNews story = Robolectric.buildActivity(WebViewNews.class, intent).setup().get();
        // WebViewNews sets the WebView itself as its content, so it is the only child of the
        // content frame.
        WebView webView = (WebView) ((ViewGroup) story.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://news.test/NDTV-Trending/1", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void timeTextCountsSecondsMinutesHoursAndDays() throws Exception {
        File feed = writeFeed("ages", "Age", 30 * 1000L, 5 * MINUTE, 3 * HOUR, 2 * DAY);
        // The file is read through a file URL, without the server, and the adapter is built
        // directly from its items.
        AdapterList adapter = new AdapterList(RuntimeEnvironment.getApplication(), RssReader.read(feed.toURI().toURL()).getRssItems());
        String[] times = new String[adapter.getCount()];
        for (int i = 0; i < times.length; i++) {
            times[i] = text(adapter.getView(i, null, null), R.id.timeDisplay);
        }
        // Dates are written to whole seconds, so the dropped milliseconds plus the time taken
        // between writing and rendering can make the 30-second item read 30 or 31 seconds ago.
        assertTrue(times[0], times[0].matches("3[01] seconds ago"));
        assertEquals("5 minutes ago", times[1]);
        assertEquals("3 hours ago", times[2]);
        assertEquals("2 days ago", times[3]);
    }

    @Test
    public void savedFeedReaderGivesNullForAMissingFileAndAnotherClass() throws Exception {
        InternalStorage storage = new InternalStorage();
        File missing = new File(folder, "missing.ser");
        // A file that does not exist is expected to give null.
        assertNull(storage.loadSerializedObject(missing, missing.getPath()));
        File other = new File(folder, "other.ser");
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(other));
        // A File is serializable but is not a feed, so reading it back is expected to give null as
        // well.
        out.writeObject(new File("/sdcard"));
        out.close();
        assertNull(storage.loadSerializedObject(other, other.getPath()));
    }
}
