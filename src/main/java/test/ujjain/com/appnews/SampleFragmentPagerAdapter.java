/*
 * Supplies six pager pages, each a PageFragment for its position, with the tab title taken from
 * tabTitles at the same index. The position order must match PageFragment's page switches and
 * cache files.
 */
package test.ujjain.com.appnews;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

public class SampleFragmentPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * Must equal the length of tabTitles, because getPageTitle indexes that array by position.
     */
    final int PAGE_COUNT = 6;
    private String tabTitles[] = new String[]{"Top Stories", "Latest Stories", "Trending", "Business", "Cricket", "Technology"};
    private Context context;

    public SampleFragmentPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {

        Log.d("tab position frag", "" + position);
        // Called when the pager needs a page. The state-saving base class may destroy off-screen
        // pages and call this again, and each call builds a fresh fragment from the position.
        return PageFragment.newInstance(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Log.d("tab position", "" + position);
        return tabTitles[position];
    }
}
