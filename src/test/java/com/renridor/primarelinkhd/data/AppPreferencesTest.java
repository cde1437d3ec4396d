/*
 * Saves a browse layout through one AppPreferences instance, then checks that a new instance on
 * the same context reads it back, as a later app start would. The fields are read right after
 * construction, so the constructor itself must load the saved values.
 */
package com.renridor.primarelinkhd.data;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppPreferencesTest {

    @Test
    public void browseLayoutIsKeptAcrossStarts() {
        Context context = RuntimeEnvironment.getApplication();
        new AppPreferences(context).saveBrowseView(BrowseViewType.GRID_3, 3);

        AppPreferences again = new AppPreferences(context);
        assertEquals(BrowseViewType.GRID_3, again.browseViewType);
        assertEquals(3, again.browseViewGridColumns);
    }
}
