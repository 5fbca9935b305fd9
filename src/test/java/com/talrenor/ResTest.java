/*
 * Checks under Robolectric that the app's string resources load, with app_name reading back as the
 * app's display name.
 */
package com.talrenor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResTest {
    @Test
    public void appName() {
        assertEquals("Talrenor", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
