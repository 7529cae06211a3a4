/*
 * Runs under Robolectric with a plain Application and checks that packaged resources resolve
 * through the R ids the tests compile against. A string id yields both its text and its entry
 * name, and a map library's styleable ids read values from an attribute set built in code.
 */
package com.obrirel.apps.caldelin;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The packaged resources answer to the ids of the tree's own R classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourcePipelineTest {

    @Test
    public void stringsAndStyleablesResolveThroughTheTreesIds() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("CaldeLin", context.getString(R.string.app_name));
        assertEquals("app_name", context.getResources().getResourceEntryName(R.string.app_name));

        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(com.weather.pangea.map.R.attr.zoomLevel, "3.5")
                .addAttribute(com.weather.pangea.map.R.attr.projection, "globe")
                .build();
        TypedArray a = context.obtainStyledAttributes(attrs, com.weather.pangea.map.R.styleable.pangea_MapView);
        try {
            assertEquals(3.5f, a.getFloat(com.weather.pangea.map.R.styleable.pangea_MapView_zoomLevel, 0f), 0f);
            // "globe" is an enum name, which the attribute definition turns into the integer 1
            // that the test expects.
            assertEquals(1, a.getInt(com.weather.pangea.map.R.styleable.pangea_MapView_projection, -1));
        } finally {
            // Recycling in finally returns the TypedArray even when an assertion fails.
            a.recycle();
        }
    }
}
