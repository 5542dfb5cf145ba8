/*
 * Starts MainActivity as a user would and visits each tab in turn, waiting until its load has
 * finished before reading it. The waiting and row-reading helpers are static and package-level so
 * that AppNewsTest uses them as well. A tab counts as loaded once its fragment has a view whose
 * progress bar is GONE. While waiting, the helper alternates between running the main looper's
 * queued tasks and sleeping, so that background work can post its results and have them applied.
 */
package test.ujjain.com.appnews;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start, with Robolectric as its host: MainActivity as a user runs it. Writes a screenshot of the
 * first tab to target/, then swipes through the tabs and prints what each shows. The README's start runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        for (int tab = 0; tab < pager.getAdapter().getCount(); tab++) {
            pager.setCurrentItem(tab);
            View page = loadedPage(pager, tab);
            // Only the first tab is captured; the NATIVE graphics mode is what makes draw produce
            // real pixels.
            if (tab == 0) {
                View screen = activity.getWindow().getDecorView();
                // createBitmap throws if the decor view has a width or height of zero, so this
                // needs the activity to have been laid out by setup().
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                // The target folder must already exist, or FileOutputStream throws
                // FileNotFoundException.
                FileOutputStream out = new FileOutputStream("target/first-tab.png");
                // PNG is lossless, so the quality argument of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.close();
            }
            System.out.println("\n== " + pager.getAdapter().getPageTitle(tab));
            for (String row : rows(page)) {
                System.out.println("  " + row);
            }
            System.out.println("  message: " + ((TextView) page.findViewById(R.id.txtMessage)).getText());
        }
    }

    /** Waits until the tab's Download has finished and returns the tab's view. */
    static View loadedPage(ViewPager pager, int tab) throws InterruptedException {
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, tab);
        // 300 rounds of 50 ms give a tab roughly fifteen seconds before the AssertionError.
        for (int i = 0; i < 300; i++) {
            // Robolectric runs tasks posted to the main looper only when it is idled, so a load's
            // results show up only after this call.
            shadowOf(Looper.getMainLooper()).idle();
            View page = fragment.getView();
            // The view is null until the fragment has created it.
            if (page != null && page.findViewById(R.id.idProgressBar).getVisibility() == View.GONE) {
                return page;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("tab " + tab + " did not load");
    }

    /** Each row of the tab's list as "title | time text". */
    static String[] rows(View page) {
        ListView list = (ListView) page.findViewById(R.id.list_news);
        ListAdapter adapter = list.getAdapter();
        // A list that has no adapter yet yields an empty array.
        String[] rows = new String[adapter == null ? 0 : adapter.getCount()];
        for (int i = 0; i < rows.length; i++) {
            // Passing null as the recycled view makes the adapter build a new row for each index.
            View row = adapter.getView(i, null, list);
            rows[i] = ((TextView) row.findViewById(R.id.titleNews)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.timeDisplay)).getText();
        }
        return rows;
    }
}
