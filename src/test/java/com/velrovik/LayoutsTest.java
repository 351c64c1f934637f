/*
 * Inflates every layout id declared in R.layout and, on a failure, names the layout that threw.
 */
package com.velrovik;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Every layout the code names inflates. */
@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        for (Field f : R.layout.class.getFields()) {
            try {
                // A parent with attachToRoot false lets the root's layout parameters be resolved
                // without adding the view anywhere.
                LayoutInflater.from(a).inflate(f.getInt(null), new FrameLayout(a), false);
            } catch (RuntimeException e) {
                throw new AssertionError("layout " + f.getName(), e);
            }
        }
    }
}
