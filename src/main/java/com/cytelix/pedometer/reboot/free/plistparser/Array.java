/*
 * An ordered list of plist values: add appends, so get(0) is the first value in the document, and
 * get throws IndexOutOfBoundsException outside 0 to size()-1.
 */
package com.cytelix.pedometer.reboot.free.plistparser;

import java.util.ArrayList;

/**
 * A plist &lt;array&gt;: its values in document order.
 */
public class Array extends PListObject {

    private ArrayList<PListObject> mItems = new ArrayList<PListObject>();

    public Array() {
        setType(PListObjectType.ARRAY);
    }

    public int size() {
        return mItems.size();
    }

    public PListObject get(int index) {
        return mItems.get(index);
    }

    public void add(PListObject item) {
        mItems.add(item);
    }
}
