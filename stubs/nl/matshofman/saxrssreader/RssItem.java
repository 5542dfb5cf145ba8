// Stand-in for the SAX RSS reader library's RssItem, which no registry here serves:
// just the members that the app calls. Serializable with java.lang and java.util fields only.
package nl.matshofman.saxrssreader;

import java.io.Serializable;
import java.util.Date;

public class RssItem implements Serializable {

    private static final long serialVersionUID = 1L;

    String title;
    String link;
    Date pubDate;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public Date getPubDate() {
        return pubDate;
    }
}
