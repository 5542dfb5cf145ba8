// Stand-in for the SAX RSS reader library's RssReader, which no registry here serves:
// reads an RSS 2.0 document with the platform's SAX parser into an RssFeed.
package nl.matshofman.saxrssreader;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

public class RssReader {

    public static RssFeed read(URL url) throws SAXException, IOException {
        final RssFeed feed = new RssFeed();
        DefaultHandler handler = new DefaultHandler() {
            private final StringBuilder text = new StringBuilder();
            private RssItem item;

            @Override
            public void startElement(String uri, String localName, String qName, Attributes attributes) {
                text.setLength(0);
                if (qName.equals("item")) {
                    item = new RssItem();
                }
            }

            @Override
            public void characters(char[] ch, int start, int length) {
                text.append(ch, start, length);
            }

            @Override
            public void endElement(String uri, String localName, String qName) throws SAXException {
                String value = text.toString().trim();
                if (qName.equals("item")) {
                    feed.rssItems.add(item);
                    item = null;
                } else if (item == null) {
                    if (qName.equals("title") && feed.title == null) {
                        feed.title = value;
                    }
                } else if (qName.equals("title")) {
                    item.title = value;
                } else if (qName.equals("link")) {
                    item.link = value;
                } else if (qName.equals("pubDate")) {
                    try {
                        item.pubDate = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US).parse(value);
                    } catch (ParseException e) {
                        throw new SAXException("Bad pubDate: " + value, e);
                    }
                }
                text.setLength(0);
            }
        };
        InputStream in = url.openStream();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(in, handler);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        } finally {
            in.close();
        }
        return feed;
    }
}
