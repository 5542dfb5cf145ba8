/*
 * Binds a list of parsed RSS items to the rows of a ListView. getCount sizes the list from the
 * item list passed to the constructor. getView inflates a row or reuses one, fills in the title
 * and a relative age text, and wires a click that opens the item's link. Each row keeps its child
 * views in a ViewHolder stored in its tag, so the findViewById lookups run once per inflated row.
 * The constructor keeps a reference to the caller's list, so rows read that same list.
 */
package test.ujjain.com.appnews;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import nl.matshofman.saxrssreader.RssItem;

/**
 * The class to hold listView data
 */
public class AdapterList extends BaseAdapter {
    private Context context;
    private FragmentActivity activity;
    /**
     * Held as given; getView indexes it by position, so it must cover every index from 0 to
     * getCount() - 1.
     */
    private List<RssItem> channelList;
    private static LayoutInflater layoutInflater = null;
    private Date date_current;
    private Date date_old;
    private Date date_diff;

    /**
     * Constructor for pass dta and attach the context
     * @param context
     * @param values
     */
    public AdapterList(Context context, List<RssItem> values) {
        this.channelList = null;
        this.context = context;

        this.channelList = values;
    }

    /**
     * Function for return size of the list
     * @return Size of the listView
     */
    @Override
    public int getCount() {
        int size = 0;
        // Returns the list size; an empty list gives 0, so no rows are built.
        if (channelList.size() > 0) {
            size = channelList.size();
        }
        return size;
    }

    /**
     * Function for return Item
     * @param position
     * @return
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * Function for retuen Id of Item
     * @param position
     * @return
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Function for set data with ViewHOlder object
     * @param position
     * @param view
     * @param parent
     * @return
     */
    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;

        // A null view means the list has no recycled row to hand back, so a new row is inflated
        // and its child views are looked up once and cached in a ViewHolder.
        if (view == null) {

            layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(R.layout.list_item, null);

            holder = new ViewHolder();
            holder.title = (TextView) view.findViewById(R.id.titleNews);
            holder.date = (TextView) view.findViewById(R.id.timeDisplay);
            holder.image = (ImageView) view.findViewById(R.id.imgNews);
            holder.llnews = (LinearLayout) view.findViewById(R.id.llnews);

            // Storing the holder in the tag lets the else branch recover it when this row is
            // recycled for another position.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String date_news = "";

        if (channelList.get(position).getPubDate().getDay() > 1) {
            date_news = channelList.get(position).getPubDate().getDay() + " day ago";
        } else if (channelList.get(position).getPubDate().getHours() < 24 && channelList.get(position).getPubDate().getMinutes() > 60) {
            date_news = channelList.get(position).getPubDate().getHours() + " hour ago";
        } else if (channelList.get(position).getPubDate().getMinutes() < 60 && channelList.get(position).getPubDate().getSeconds() > 60) {
            date_news = channelList.get(position).getPubDate().getMinutes() + " min ago";
        } else if (channelList.get(position).getPubDate().getSeconds() < 60) {
            date_news = channelList.get(position).getPubDate().getSeconds() + " sec ago";
        }
        holder.title.setText(channelList.get(position).getTitle());

        // The visible age text comes from getTimeDifference, which compares the publication date
        // with the current clock.
        holder.date.setText(getTimeDifference(channelList.get(position).getPubDate()));

        // A new listener is set on every bind because a recycled row may still hold another
        // position's listener. The captured position makes the click open this item's link in
        // WebViewNews under the "url" extra.
        holder.llnews.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(context, WebViewNews.class);
                intent.putExtra("url", channelList.get(position).getLink());
                context.startActivity(intent);
            }
        });

        return view;
    }

    /**
     * Builds an age label from the milliseconds between now and the given date. Each later check
     * overwrites time, so only the largest non-zero unit is kept. Example: a difference of
     * 3,725,000 ms gives sec 5, min 2, hr 1, day 0, so the result is "1 hours ago". Under one
     * second every unit is 0, and the default " seconds ago" is returned with no number.
     */
    private String getTimeDifference(Date date_server) {
        String time = null;
        Date date_now = new Date();

        long timeDiff = date_now.getTime() - date_server.getTime();

        int sec = (int) (timeDiff / 1000) % 60;
        int min = (int) ((timeDiff / (1000 * 60)) % 60);
        int hr = (int) ((timeDiff / (1000 * 60 * 60)) % 24);
        // Days are not reduced by a modulo, so a difference of 3 days and 5 hours reads "3 days
        // ago".
        int day = (int) (timeDiff / (1000 * 60 * 60 * 24));

        time = " seconds ago";
        if (sec > 0) {
            time = sec + " seconds ago";

        }
        if (min > 0) {
            time = min + " minutes ago";
        }
        if (hr > 0) {
            time = hr + " hours ago";

        }
        if (day > 0) {
            time = day + " days ago";

        }


        return time;
    }

    /**
     * Calss to set values for holder objects
     */
    public static class ViewHolder {
        public TextView title;
        public TextView date;
        public ImageView image;
        public LinearLayout llnews;
    }
}
