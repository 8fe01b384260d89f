/*
 * Runs TrackerUtils' pure helpers under Robolectric. The tests check number normalization with
 * dial code "91", initials from spaced and null names, and elapsed-time formatting with and
 * without hours.
 */
package com.dorrivio.tracker.loader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackerUtilsTest {

    @Test
    public void normalizeNumberKeepsTheNationalNumber() {
        assertEquals("9876543210", TrackerUtils.normalizeNumber("91", "+91 98765-43210"));
        // A trunk "0" and a space are both dropped.
        assertEquals("9876543210", TrackerUtils.normalizeNumber("91", "098765 43210"));
        // A leading country code written without "+" is recognised and removed as well.
        assertEquals("9876543210", TrackerUtils.normalizeNumber("91", "919876543210"));
        // Only the digits 1 and 2 are left.
        assertEquals("12", TrackerUtils.normalizeNumber("91", "*12#"));
    }

    @Test
    public void getInitialsTakesTwoWords() {
        assertEquals("JS", TrackerUtils.getInitials("john  smith junior"));
        assertEquals("A", TrackerUtils.getInitials(" ann "));
        assertEquals("", TrackerUtils.getInitials(null));
    }

    @Test
    public void formatDurationShowsHoursOnlyWhenThereAreAny() {
        assertEquals("01:05", TrackerUtils.formatDuration(65));
        assertEquals("1:02:05", TrackerUtils.formatDuration(3725));
    }
}
