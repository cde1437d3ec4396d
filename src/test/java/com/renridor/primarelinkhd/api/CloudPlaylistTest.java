/*
 * Runs the playlist folder and item calls of ApiWrapper over real HTTP against CloudStandIn, an
 * in-memory server started fresh for each test. setUp points the app at it through the
 * Api.BASE_URL_SETTING system property and clears stored tokens. tearDown removes the property and
 * stops the server, so every test begins with no folders. Each reply goes through reply(), which
 * asserts success and a positive content length, then maps the JSON onto the app's response
 * classes with Gson.
 */
package com.renridor.primarelinkhd.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.gson.Gson;
import com.renridor.primarelinkhd.api.response.EditPlayListFolderResponse;
import com.renridor.primarelinkhd.api.response.NewPlayListFolderResponse;
import com.renridor.primarelinkhd.api.response.PlayListDetailsResponse;
import com.renridor.primarelinkhd.api.response.PlayListFolderResponse;
import com.renridor.primarelinkhd.api.response.UpdatePlayListDetailsResponse;
import com.renridor.primarelinkhd.util.SharedPreferencesUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import okhttp3.ResponseBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import retrofit2.Call;
import stubs.cloud.CloudStandIn;

/** The cloud playlist jobs (when the device reports a WLAN MAC) through ApiWrapper against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CloudPlaylistTest {
    /**
     * Both tests keep their folders under this one address; the fresh server per test keeps them
     * apart.
     */
    private static final String MAC = "00:1b:2c:00:00:02";
    private CloudStandIn cloud;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, and url() reports the one actually bound.
        cloud = CloudStandIn.start(0);
        System.setProperty(Api.BASE_URL_SETTING, cloud.url());
        // As the app's start does: no token is stored.
        SharedPreferencesUtils.init(RuntimeEnvironment.getApplication());
        SharedPreferencesUtils.clearTokens();
    }

    @After
    public void tearDown() {
        // A system property outlives the test, so it is cleared to stop later tests in the same
        // JVM from reaching a stopped server.
        System.clearProperty(Api.BASE_URL_SETTING);
        cloud.stop();
    }

    /** The reply as the app reads it: successful, with a known length, parsed by Gson. */
    private static <T> T reply(Call<ResponseBody> call, Class<T> type) throws IOException {
        // execute() runs the call synchronously on the test thread; a transport failure throws
        // IOException and fails the test.
        retrofit2.Response<ResponseBody> response = call.execute();
        assertTrue(response.isSuccessful());
        // OkHttp reports -1 for an unknown length, so a chunked reply fails here too.
        assertTrue(response.body().contentLength() > 0);
        // string() reads and closes the body, so the body can be consumed only once.
        return new Gson().fromJson(response.body().string(), type);
    }

    @Test
    public void createRenameAndDeleteFolders() throws IOException {
        NewPlayListFolderResponse jazz = reply(ApiWrapper.createPlayListFolder(MAC, "Jazz"), NewPlayListFolderResponse.class);
        NewPlayListFolderResponse rock = reply(ApiWrapper.createPlayListFolder(MAC, "Rock"), NewPlayListFolderResponse.class);
        assertEquals("Jazz", jazz.data.name);
        assertTrue(rock.data.index != jazz.data.index);

        // A code of 0 means success. Rock is renamed by its index and Jazz is deleted next, so one
        // renamed folder should remain.
        assertEquals(0, reply(ApiWrapper.editPlayListFolder(MAC, "Blues", rock.data.index), EditPlayListFolderResponse.class).code);
        assertEquals(0, reply(ApiWrapper.delPlayListFolder(MAC, jazz.data.index), EditPlayListFolderResponse.class).code);

        // The remaining folder keeps Rock's index but carries the new name, Blues.
        PlayListFolderResponse folders = reply(ApiWrapper.getPlayListFolders(MAC), PlayListFolderResponse.class);
        assertEquals(1, folders.data.size());
        assertEquals("Blues", folders.data.get(0).name);
        assertEquals(rock.data.index, folders.data.get(0).index);
    }

    @Test
    public void addListAndRemoveItems() throws IOException {
        int index = reply(ApiWrapper.createPlayListFolder(MAC, "Jazz"), NewPlayListFolderResponse.class).data.index;
        DIDLPlayableInfo first = track("Blue Hour"), second = track("Late Train");

        ArrayList<DIDLPlayableInfo> items = new ArrayList<>(Arrays.asList(first, second));
        // The whole list is sent each time and replaces what the folder held, rather than being
        // appended to it.
        assertEquals(0, reply(ApiWrapper.updatePlayListDetails(MAC, index, items), UpdatePlayListDetailsResponse.class).code);
        PlayListDetailsResponse details = reply(ApiWrapper.getPlayListDetails(MAC, index), PlayListDetailsResponse.class);
        assertEquals(2, details.data.playlist.size());
        // Order is kept: the second track sent is read back at position 1.
        assertEquals("Late Train", details.data.playlist.get(1).title);
        assertEquals(second.resourceURLString, details.data.playlist.get(1).resourceURLString);

        // Removing one sends the list without it.
        items.remove(first);
        // The reply code is not asserted here; the read that follows checks the outcome.
        reply(ApiWrapper.updatePlayListDetails(MAC, index, items), UpdatePlayListDetailsResponse.class);
        details = reply(ApiWrapper.getPlayListDetails(MAC, index), PlayListDetailsResponse.class);
        assertEquals(1, details.data.playlist.size());
        assertEquals("Late Train", details.data.playlist.get(0).title);
    }

    private static DIDLPlayableInfo track(String title) {
        DIDLPlayableInfo info = new DIDLPlayableInfo();
        info.title = title;
        info.resourceURLString = "http://127.0.0.1:8080/" + title.replace(' ', '_') + ".flac";
        info.durationSeconds = 240;
        return info;
    }
}
