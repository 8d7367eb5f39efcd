/*
 * Wraps the platform SAX parser: set a handler, call initParser, then parse a whole XML string
 * while the handler builds the result as events arrive. Parse errors and handler failures come out
 * as unchecked exceptions, so callers need no checked-exception handling.
 */
package com.cytelix.pedometer.reboot.free.plistparser;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

/**
 * Runs a SAX handler over an XML document held in a string, using the platform's SAX parser.
 */
public class BaseXMLParser {

    private DefaultHandler mHandler;

    private SAXParser mParser;

    public DefaultHandler getHandler() {
        return mHandler;
    }

    public void setHandler(DefaultHandler handler) {
        mHandler = handler;
    }

    /**
     * Creates a fresh SAX parser for the next parse. Call it before {@link #parse(String)}.
     */
    protected void initParser() {
        try {
            // A new parser is made on each call, so nothing from an earlier parse carries into the
            // next.
            mParser = SAXParserFactory.newInstance().newSAXParser();
        } catch (ParserConfigurationException | SAXException e) {
            // Unchecked, so a device without a SAX parser fails at once at this call.
            throw new IllegalStateException("no SAX parser available", e);
        }
    }

    /**
     * Feeds the whole document to the handler. A document that is not well-formed, or that the
     * handler rejects, throws IllegalArgumentException.
     */
    public void parse(String input) throws IllegalStateException {
        try {
            // The string is read in one pass through a StringReader, and the handler gets every
            // SAX event; any SAXException it throws, such as PListXMLHandler's integer error, ends
            // the parse here.
            mParser.parse(new InputSource(new StringReader(input)), mHandler);
        } catch (SAXException | IOException e) {
            throw new IllegalArgumentException("error parsing xml: " + e.getMessage(), e);
        }
    }
}
