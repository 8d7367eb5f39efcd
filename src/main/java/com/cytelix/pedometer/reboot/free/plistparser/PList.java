/*
 * Holds the parse result: PListXMLHandler creates it at document start and sets the root whenever
 * it reads a value with no dict or array open.
 */
package com.cytelix.pedometer.reboot.free.plistparser;

/**
 * A parsed plist document: the single value inside the &lt;plist&gt; element.
 */
public class PList {

    private PListObject mRootElement;

    /**
     * Returns the top-level value, or null when the document holds none.
     */
    public PListObject getRootElement() {
        return mRootElement;
    }

    public void setRootElement(PListObject rootElement) {
        mRootElement = rootElement;
    }
}
