package com.cytelix.pedometer.reboot.free.utils;

/**
 * Drawing styles for a circle, including dashed, dotted and progress variants.
 */
public enum CircleType {
    NONE,
    SIMPLE,
    DASH_PROGRESS,
    DASHED,
    DOTTED,
    DOT_PROGRESS,
    LINE_PROGRESS;
}
