/*
 * Runs XML plists through PListXMLParser with a PListXMLHandler and reads back the tree the
 * handler builds: a root Dict holding Arrays, nested Dicts, MyString values and integers. The
 * first test checks each value. It also checks that an entity such as &amp; is decoded and that
 * spaces around an integer are allowed. The second test expects IllegalArgumentException both for
 * unclosed tags and for an integer that is not a number.
 */
package com.cytelix.pedometer.reboot.free.plistparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The plist parse as SplashActivity and the more-apps code call it. */
@RunWith(RobolectricTestRunner.class)
public class PListXMLParserTest {

    @Test
    public void parsesDictArrayStringAndIntegerThroughTheHandler() {
        PListXMLParser parser = new PListXMLParser();
        // The result is read back from this same handler, through getHandler once parse returns.
        parser.setHandler(new PListXMLHandler());
        // The DOCTYPE names a DTD on the web: parsing must not need it.
        parser.parse("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<!DOCTYPE plist PUBLIC \"-//Apple//DTD PLIST 1.0//EN\""
                + " \"http://www.apple.com/DTDs/PropertyList-1.0.dtd\">\n"
                + "<plist version=\"1.0\"><dict>\n"
                + "  <key>tips</key><array><string>Walk &amp; talk</string><string>Stretch</string></array>\n"
                + "  <key>apps</key><array><dict><key>name</key><string>Yoga</string>"
                + "<key>is_new</key><integer> 1 </integer></dict></array>\n"
                + "  <key>title</key><string>More</string>\n"
                + "</dict></plist>");
        // The root element is the outer dict; getRootElement's result is cast to Dict to reach its
        // keys.
        Dict root = (Dict) ((PListXMLHandler) parser.getHandler()).getPlist().getRootElement();

        Array tips = root.getConfigurationArray("tips");
        assertEquals(2, tips.size());
        // "&amp;" in the XML must come back as a plain "&".
        assertEquals("Walk & talk", ((MyString) tips.get(0)).getValue());
        assertEquals("Stretch", ((MyString) tips.get(1)).getValue());
        Dict app = (Dict) root.getConfigurationArray("apps").get(0);
        assertEquals("Yoga", app.getConfiguration("name").getValue());
        assertEquals(1, app.getConfigurationInteger("is_new").getValue());
        assertEquals("More", root.getConfiguration("title").getValue());
    }

    @Test
    public void rejectsBrokenXmlAndABadInteger() {
        PListXMLParser parser = new PListXMLParser();
        parser.setHandler(new PListXMLHandler());
        // An unclosed dict and a non-numeric integer must both surface as
        // IllegalArgumentException, not as some other exception.
        assertThrows(IllegalArgumentException.class, () -> parser.parse("<plist><dict>"));
        assertThrows(IllegalArgumentException.class,
                () -> parser.parse("<plist><integer>one</integer></plist>"));
    }
}
