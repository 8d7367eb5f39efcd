/*
 * Builds the value tree as SAX events arrive. A dict or array is made and attached to its parent
 * at its start tag and pushed on a stack; a leaf value is attached at its end tag; a key waits in
 * mKey until the next value takes it. Example: for dict, key a, array, string x, the dict becomes
 * the root, the array is stored under a, and x is appended to the array. startDocument resets all
 * state, so one handler can serve several parses.
 */
package com.cytelix.pedometer.reboot.free.plistparser;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayDeque;

/**
 * SAX handler that builds a {@link PList} from plist XML: &lt;dict&gt; with &lt;key&gt;,
 * &lt;array&gt;, &lt;string&gt; and &lt;integer&gt;, nested to any depth. Other value elements
 * are skipped together with their key.
 */
public class PListXMLHandler extends DefaultHandler {

    private PList mPlist;

    /** The dicts and arrays still open, innermost first. */
    private ArrayDeque<PListObject> mOpenContainers = new ArrayDeque<PListObject>();

    /** The key read last in the innermost dict, waiting for its value. */
    private String mKey;

    /** Text of the element being read. */
    private Stringer mText = new Stringer();

    public PList getPlist() {
        return mPlist;
    }

    public void setPlist(PList plist) {
        mPlist = plist;
    }

    /**
     * The plist DOCTYPE names a DTD on the web that is not needed to read the values, so an empty
     * one is used instead of fetching it.
     */
    @Override
    public InputSource resolveEntity(String publicId, String systemId) {
        return new InputSource(new StringReader(""));
    }

    @Override
    public void startDocument() {
        mPlist = new PList();
        mOpenContainers.clear();
        mKey = null;
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        // Every start tag starts fresh text, so whitespace between tags never reaches a value.
        mText.newBuilder();
        if ("dict".equals(qName)) {
            Dict dict = new Dict();
            // Attached before it is pushed, so it lands in the enclosing container under the key
            // read before it, not inside itself.
            addValue(dict);
            mOpenContainers.push(dict);
        } else if ("array".equals(qName)) {
            Array array = new Array();
            addValue(array);
            mOpenContainers.push(array);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        mText.getBuilder().append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        String text = mText.getBuilder().toString();
        mText.newBuilder();
        // Closing a container drops any key left unused inside it, so that key cannot attach to
        // the next value outside.
        if ("dict".equals(qName) || "array".equals(qName)) {
            mOpenContainers.pop();
            mKey = null;
        } else if ("key".equals(qName)) {
            // The key waits here; an earlier key that never got a value is overwritten.
            mKey = text;
        } else if ("string".equals(qName)) {
            addValue(new MyString(text));
        } else if ("integer".equals(qName)) {
            try {
                // Surrounding whitespace is trimmed, so " 42 " gives 42; "4.5", empty text or a
                // value outside int range throws SAXException, which stops the parse.
                addValue(new MyInteger(Integer.parseInt(text.trim())));
            } catch (NumberFormatException e) {
                throw new SAXException("not an integer: " + text);
            }
        }
    }

    /**
     * Puts a value under the pending key of the open dict, at the end of the open array, or as
     * the root when nothing is open.
     */
    private void addValue(PListObject value) {
        // peek returns null when nothing is open, which is the case for the top-level value.
        PListObject container = mOpenContainers.peek();
        if (container == null) {
            mPlist.setRootElement(value);
        } else if (container instanceof Dict) {
            ((Dict) container).putConfig(mKey, value);
        } else {
            ((Array) container).add(value);
        }
        // Each key is used once; a second value without its own key is stored under a null key.
        mKey = null;
    }
}
