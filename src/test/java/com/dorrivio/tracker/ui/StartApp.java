/*
 * Launches MainActivity through create, start, resume and visible on Robolectric and prints the
 * launcher window's text, depth first. A TextView with empty text prints its hint in brackets
 * instead. The test asserts nothing, so it fails only if the launch or the walk throws.
 */
package com.dorrivio.tracker.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the Android host does, here on Robolectric, and prints what the launcher
 * screen shows: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        print(Robolectric.buildActivity(MainActivity.class).create().start().resume().visible().get().getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // A view with neither text nor hint prints "[null]", because string concatenation
            // turns a null hint into the word null.
            System.out.println(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
