package com.lorvirio.WakeUpAlarm.framework.math;

public class OverlapTester {
    /** True when the rectangles share some area; touching edges do not overlap. */
    public static boolean overlapRectangles(Rectangle r1, Rectangle r2) {
        // The comparisons are strict, so spans 0..10 and 10..20 do not overlap. Widths and heights
        // are taken as non-negative.
        return r1.lowerLeft.x < r2.lowerLeft.x + r2.width
                && r1.lowerLeft.x + r1.width > r2.lowerLeft.x
                && r1.lowerLeft.y < r2.lowerLeft.y + r2.height
                && r1.lowerLeft.y + r1.height > r2.lowerLeft.y;
    }
}
