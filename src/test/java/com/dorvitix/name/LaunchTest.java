/*
 * Checks the launch hand-off. After setup runs IndexActivity through create, start and resume, the
 * next intent it started must name MainActivity, and IndexActivity must already be finishing so it
 * does not stay behind on the back stack.
 */
package com.dorvitix.name;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorvitix.name.main.ui.activity.IndexActivity;
import com.dorvitix.name.main.ui.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void indexOpensMainAndFinishes() {
        ActivityController<IndexActivity> index = Robolectric.buildActivity(IndexActivity.class).setup();
        Intent next = shadowOf(index.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(index.get().isFinishing());
    }
}
