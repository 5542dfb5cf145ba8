/*
 * Saves an RssFeed to a file with Java serialization and reads it back, so a page can show its
 * last downloaded feed when offline. While loading, every class named in the stream must pass
 * isFeedClass before it is resolved. Saving logs and swallows any exception. Loading returns null
 * after an I/O or class-resolution error.
 */
package test.ujjain.com.appnews;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;

import nl.matshofman.saxrssreader.RssFeed;

public class InternalStorage {


    public void saveObject(RssFeed rssFeed, String filepath){
        // Parent directories are created first so that the first save into a new folder can
        // succeed. The result of mkdirs is not checked, so a failure to open the file is left to
        // the catch below.
        new File(filepath).getParentFile().mkdirs();
        try (FileOutputStream fileOut =
                    new FileOutputStream(filepath)) {
            ObjectOutputStream out = new ObjectOutputStream(fileOut);
            out.writeObject(rssFeed);
            out.close();
            System.out.printf("Serialized data is saved in /tmp/employee.ser");
            Log.v("Serialization save","Serialized data is saved");

        }catch(Exception e) {
            Log.v("Serialization save", "" + e.getMessage());

            e.printStackTrace();
        }
    }

    public Object loadSerializedObject(File f,String filepath) {
        RssFeed feed = null;

        try (FileInputStream fileIn = new FileInputStream(filepath)) {
            // resolveClass is called for each class descriptor read from the stream, so a
            // rejection here stops the read before any object of an unlisted class is built.
            ObjectInputStream in = new ObjectInputStream(fileIn) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc)
                        throws IOException, ClassNotFoundException {
                    if (!isFeedClass(desc.getName())) {
                        // InvalidClassException is an IOException, so a rejected file ends in the
                        // IOException catch and the method returns null.
                        throw new InvalidClassException(desc.getName(), "Unexpected class in feed file");
                    }
                    return super.resolveClass(desc);
                }
            };
            // If the top object passes the filter but is not an RssFeed, this cast throws
            // ClassCastException, which is not caught here.
            feed = (RssFeed) in.readObject();
            in.close();
            System.out.println("Deserialized Employee...");
            System.out.println("Name: " + feed.getTitle());

        } catch (IOException e) {
            e.printStackTrace();

        } catch (ClassNotFoundException e) {
            System.out.println("Employee class not found");
            Log.v("Serialization save","Employee class not found");
            e.printStackTrace();

        }
                    return feed ;
    }

    /**
     * Accepts a serialized class name after stripping its array prefixes. A one-letter name is a
     * primitive type, and an "L...;" element name is unwrapped; anything else must be in RssFeed's
     * package, java.lang or java.util. Example: "[Ljava.util.ArrayList;" becomes
     * "java.util.ArrayList" and passes, and "[I" becomes "I" and passes.
     */
    private static boolean isFeedClass(String name) {
        String n = name;
        while (n.startsWith("[")) {
            n = n.substring(1);
        }
        if (n.length() == 1) {
            return true;
        }
        if (n.startsWith("L") && n.endsWith(";")) {
            n = n.substring(1, n.length() - 1);
        }
        String feedClass = RssFeed.class.getName();
        String feedPackage = feedClass.substring(0, feedClass.lastIndexOf('.') + 1);
        return n.startsWith(feedPackage) || n.startsWith("java.lang.") || n.startsWith("java.util.");
    }
}
