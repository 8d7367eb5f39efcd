/*
 * Directions a circle animation can run in, or none.
 */
package com.cytelix.pedometer.reboot.free.utils;

public enum CircleAnimation {
    NONE,
    CLOCKWISE,
    COUNTERCLOCKWISE;
}
