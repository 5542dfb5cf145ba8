// Stand-in for the SAX RSS reader library's RssFeed, which no registry here serves:
// just the members that the app calls. Serializable with java.lang and java.util fields only.
package nl.matshofman.saxrssreader;

import java.io.Serializable;
import java.util.ArrayList;

public class RssFeed implements Serializable {

    private static final long serialVersionUID = 1L;

    String title;
    final ArrayList<RssItem> rssItems = new ArrayList<RssItem>();

    public String getTitle() {
        return title;
    }

    public ArrayList<RssItem> getRssItems() {
        return rssItems;
    }
}
