/*
 * Holds one parsed integer; the constructor sets its type tag to INTEGER.
 */
package com.cytelix.pedometer.reboot.free.plistparser;

/**
 * A plist &lt;integer&gt; value.
 */
public class MyInteger extends PListObject {

    private int mValue;

    public MyInteger(int value) {
        setType(PListObjectType.INTEGER);
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
