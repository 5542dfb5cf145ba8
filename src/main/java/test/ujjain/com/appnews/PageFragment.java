/*
 * Shows one news category's RSS items in a list; the category is the page index given to
 * newInstance. Creating the view starts a Download task, which checks connectivity and either
 * fetches the category's feed over the network or, when the check does not return 200, reads the
 * cached copy from that category's file. When the task finishes on the UI thread, it installs a
 * fresh AdapterList and saves the feed to the cache only if the check passed; otherwise it shows a
 * no-connectivity message. The connectivity state is a static field, so every page instance reads
 * and writes the same value.
 */
package test.ujjain.com.appnews;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import nl.matshofman.saxrssreader.RssFeed;
import nl.matshofman.saxrssreader.RssItem;
import nl.matshofman.saxrssreader.RssReader;

public class PageFragment  extends Fragment {

    /**
     * Bundle key for the page index, the only argument newInstance stores.
     */
    public static final String ARG_PAGE = "ARG_PAGE";

    /**
     * Page index from 0 to 5, which picks the feed address and the cache file in each switch. Any
     * other value matches no case, so feed keeps whatever the first read in doInBackground left in
     * it.
     */
    private int mPage;
    /**
     * Written on the background thread and read in onPostExecute. It is replaced only by a
     * non-empty feed, so an empty or failed fetch keeps the previous list.
     */
    private List<RssItem> rssItems;
    private Context context;
    private RssFeed feed;

    private TextView textView;
    private ProgressBar progressBar;
    private URL url;
    private ListView newsListView;
    private Date date_lastupdate, date_now;
    private TextView updateTxt;
    private InternalStorage internalStorage;

    /**
     * Shared by every instance and treated as online only when it equals 200. It starts at 0,
     * which counts as offline until a check completes.
     */
    private static  int isInternetWorking;
    private static String urlString;
    private static String timeUpdated;
    private static String dateServerUpdate;

    /**
     * Cache files, one per page index, in the 0 to 5 order the switches use.
     */
    private static String TOP_STORIES = "/sdcard/AppNews/topStories.ser";
    private static String LATEST_STORIES= "/sdcard/AppNews/latestStories.ser";
    private static String TRENDING= "/sdcard/AppNews/trending.ser";
    private static String BUSINESS= "/sdcard/AppNews/business.ser";
    private static String CRICKET="/sdcard/AppNews/cricket.ser";
    private static String TECHNOLOGY="/sdcard/AppNews/technology.ser";

    /**
     * The page index travels in the arguments bundle, so it is still there when the system
     * recreates the fragment.
     */
    public static PageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        PageFragment fragment = new PageFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);
        // Kept so that onPostExecute can build the adapter.
        this.context=getActivity();
    }
    @Override
    public void onResume() {
        super.onResume();
        // The connectivity check runs off the main thread and only updates the shared static
        // field; a Download that is already running makes its own check.
        new Thread(new Runnable() {
            @Override
            public void run() {
                isInternetWorking = MainActivity.isInternetActiveFunc();
            }
        }).start();

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_news_list, container, false);
        internalStorage = new InternalStorage();

        newsListView = (ListView) view.findViewById(R.id.list_news);
        textView = (TextView) view.findViewById(R.id.txtMessage);

        updateTxt = (TextView) view.findViewById(R.id.txtUpdateCount);
        progressBar = (ProgressBar) view.findViewById(R.id.idProgressBar);


        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                if (isInternetWorking == 200) {
                    new Download().execute();

                    timeUpdated = "15" + " sec ago";
                    date_lastupdate = new Date();

                    Log.d("time update",date_lastupdate.getSeconds()+"  is networking "+isInternetWorking);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            isInternetWorking = MainActivity.isInternetActiveFunc();
                        }
                    }).start();
                }
            }
        };
        try {
            Log.d("aa", "IllegalStateException");
        } catch (IllegalStateException e) {
            e.printStackTrace();
            Log.e("aa", "IllegalStateException");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            Log.e("aa", "IllegalArgumentException");

        }

        try {
            // The thread pool executor lets downloads for several pages run at once instead of
            // queuing on AsyncTask's default serial executor.
            new Download().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning false declines drag events, so the list does not react to them.
        newsListView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View view, DragEvent dragEvent) {
                return false;
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Class for asynctask method for fetch news
     */
    public class Download extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread, so the spinner appears before the background
            // work starts.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                URL urlTest = new URL("http://feeds.feedburner.com/NDTV-LatestNews");
                try {
                    // This first read of a fixed feed fills feed before the connectivity check; a
                    // failure is only logged, and feed keeps its earlier value.
                    feed = RssReader.read(urlTest);
                }catch(Exception fe){
                    Log.d("Serialization ",fe.getMessage());

                }
                Log.d("Rss url", "" + url);

                // The check is repeated here on the background thread so that the branch below
                // uses a current result rather than the one from onResume.
                isInternetWorking = MainActivity.isInternetActiveFunc();
                if(isInternetWorking!=200) {
                    switch (mPage) {
                        case 0:
                            // Offline path: load the page's cached feed. A missing or rejected
                            // file returns null, and the size check below then throws, which the
                            // outer catch logs.
                            feed = (RssFeed) internalStorage.loadSerializedObject(new File(TOP_STORIES),TOP_STORIES);

                            break;
                        case 1:
                            feed = (RssFeed) internalStorage.loadSerializedObject(new File(LATEST_STORIES),LATEST_STORIES);
                            break;

                        case 2:
                            feed = (RssFeed) internalStorage.loadSerializedObject(new File(TRENDING),TRENDING);
                            break;
                        case 3:
                            feed = (RssFeed) internalStorage.loadSerializedObject(new File(BUSINESS),BUSINESS);
                            break;
                        case 4:
                            feed = (RssFeed) internalStorage.loadSerializedObject(new File(CRICKET),CRICKET);
                            break;
                        case 5:
                            feed = (RssFeed) internalStorage.loadSerializedObject(new File(TECHNOLOGY),TECHNOLOGY);
                            break;
                    }
                } else {
                    switch (mPage) {
                        case 0:
                            // Online path: each page reads its own feed address, and the static
                            // urlString and url hold the last address used.
                            urlString = "http://feeds.feedburner.com/NdtvNews-TopStories";
                            url = new URL(urlString);
                            // A network or parse error here skips the rest of the try block, so
                            // rssItems keeps its previous value.
                            feed = RssReader.read(url);

                            break;
                        case 1:
                            urlString = "http://feeds.feedburner.com/NDTV-LatestNews";
                            url = new URL(urlString);
                            feed = RssReader.read(url);
                            break;
                        case 2:
                            urlString = "http://feeds.feedburner.com/NDTV-Trending";
                            url = new URL(urlString);
                            feed = RssReader.read(url);
                            break;
                        case 3:
                            urlString = "http://feeds.feedburner.com/NDTV-Business";
                            url = new URL(urlString);
                            feed = RssReader.read(url);
                            break;
                        case 4:
                            urlString = "http://feeds.feedburner.com/NDTV-Cricket";
                            url = new URL(urlString);
                            feed = RssReader.read(url);
                            break;
                        case 5:
                            urlString = "http://feeds.feedburner.com/NDTV-Tech";
                            url = new URL(urlString);
                            feed = RssReader.read(url);
                            break;
                    }
                }

                // rssItems changes only for a non-empty feed. If it is still null, the logging
                // loop below throws and the outer catch absorbs it.
                if (feed.getRssItems().size() > 0) {
                    rssItems = feed.getRssItems();

                }
                for (RssItem item : rssItems) {
                    Log.d("RSS Reader", item.getTitle());
                    Log.d("RSS Link", item.getLink());
                    Log.d("RSS Date", "" + item.getPubDate());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // onPostExecute runs on the UI thread, so views can be changed here.
            progressBar.setVisibility(View.GONE);
            // Replaces null with an empty string so the label never shows the word null.
            if (dateServerUpdate == null) {
                dateServerUpdate = "";
            }
            if (rssItems != null) {
                // A new adapter is built on every completion, so the list shows the current
                // rssItems.
                AdapterList adp = new AdapterList(context,rssItems);
                newsListView.setAdapter(adp);
                updateTxt.setText("Update time "+dateServerUpdate );

            }
            // Saving depends on the shared connectivity value at this moment. It matches the
            // branch doInBackground took unless another check changed it in between.
            if (rssItems != null && rssItems.size() > 0) {
                switch (mPage) {
                    case 0:
                        if (isInternetWorking == 200) {
                            internalStorage.saveObject(feed,TOP_STORIES);
                        }
                        break;
                    case 1:
                        if(isInternetWorking==200) {
                            internalStorage.saveObject(feed,LATEST_STORIES);
                        }
                        break;

                    case 2:
                        if(isInternetWorking==200) {
                            internalStorage.saveObject(feed,TRENDING);
                        }
                        break;
                    case 3:
                        if(isInternetWorking==200) {
                            internalStorage.saveObject(feed,BUSINESS);
                        }
                        break;
                    case 4:
                        if(isInternetWorking==200) {
                            internalStorage.saveObject(feed,CRICKET);
                        }
                        break;
                    case 5:
                        if(isInternetWorking==200) {
                            internalStorage.saveObject(feed,TECHNOLOGY);
                        }
                        break;
                }
            }

            // The message appears whenever the check failed, even when cached items were loaded
            // into the list.
            if(isInternetWorking!=200) {
                textView.setText("No Data connectivity");
            }
        }
    }
}
