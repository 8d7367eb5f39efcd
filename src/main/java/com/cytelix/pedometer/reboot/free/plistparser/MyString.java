/*
 * Holds one parsed string; the constructor sets its type tag to STRING.
 */
package com.cytelix.pedometer.reboot.free.plistparser;

/**
 * A plist &lt;string&gt; value.
 */
public class MyString extends PListObject {

    private String mValue;

    public MyString(String value) {
        setType(PListObjectType.STRING);
        mValue = value;
    }

    public String getValue() {
        return mValue;
    }
}
