/*
 * Maps keys to plist values in a HashMap, so the key order of the document is lost; a caller picks
 * the getter that matches the value's expected type.
 */
package com.cytelix.pedometer.reboot.free.plistparser;

import java.util.HashMap;

/**
 * A plist &lt;dict&gt;: values by their &lt;key&gt;. The typed getters return null for a
 * missing key and throw ClassCastException when the value is of another type.
 */
public class Dict extends PListObject {

    private HashMap<String, PListObject> mConfigMap = new HashMap<String, PListObject>();

    public Dict() {
        setType(PListObjectType.DICT);
    }

    /**
     * Returns the string stored under the key.
     */
    public MyString getConfiguration(String key) {
        // Example: a key holding an integer throws ClassCastException here, so
        // getConfigurationInteger must be used for it instead.
        return (MyString) mConfigMap.get(key);
    }

    public Array getConfigurationArray(String key) {
        return (Array) mConfigMap.get(key);
    }

    public MyInteger getConfigurationInteger(String key) {
        return (MyInteger) mConfigMap.get(key);
    }

    /**
     * Stores a value under the key; a repeated key keeps the last value.
     */
    public void putConfig(String key, PListObject value) {
        mConfigMap.put(key, value);
    }
}
