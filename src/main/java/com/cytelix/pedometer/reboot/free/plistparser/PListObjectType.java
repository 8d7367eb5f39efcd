/*
 * Type tags set in each value subclass's constructor: DICT by Dict, ARRAY by Array, STRING by
 * MyString and INTEGER by MyInteger.
 */
package com.cytelix.pedometer.reboot.free.plistparser;

/**
 * The kinds of plist values the parser builds, one per plist element that carries a value.
 */
public enum PListObjectType {
    DICT,
    ARRAY,
    STRING,
    INTEGER
}
