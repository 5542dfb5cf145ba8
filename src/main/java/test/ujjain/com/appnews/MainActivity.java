package test.ujjain.com.appnews;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Launcher activity: a pager of the news tabs
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Tab titles and their order come from SampleFragmentPagerAdapter; AppNewsTest expects six
        // tabs, starting with Top Stories.
        viewPager.setAdapter(new SampleFragmentPagerAdapter(getSupportFragmentManager(), this));
    }

    /**
     * Function to check whether the feeds' server answers; call it off the main thread
     * @return HTTP status code of the latest news feed, or -1 when nothing answers
     */
    public static int isInternetActiveFunc() {
        try {
            // Any answer returns its status, 404 as well as 200. Only an IOException, such as a
            // refused connection, gives -1.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://feeds.feedburner.com/NDTV-LatestNews").openConnection();
            int code = connection.getResponseCode();
            connection.disconnect();
            return code;
        } catch (IOException e) {
            return -1;
        }
    }
}
