package com.raltatia.powerofpakistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

import replacement.youtube.ServerProcess;

/** The app's jobs, from its launcher, against the replacement YouTube Data API server. */
@RunWith(RobolectricTestRunner.class)
public class SearchAppTest {

    @BeforeClass
    public static void startServer() throws Exception {
        ServerProcess.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ServerProcess.stop();
    }

    @Test
    public void searchListsTheChannelsMatchesNewestFirstWithThumbnails() throws Exception {
        // Both words must match; the other app's channel has a video with both too.
        final search screen = searchFor("the mountains");
        assertNotNull(screen.getSupportActionBar());
        final ListView list = screen.findViewById(R.id.search_list_view);
        assertEquals(2, list.getAdapter().getCount());
        shadowOf(list).populateItems();
        String[][] expected = {{"Mountains of the North", "2024-03-10"}, {"River journey", "2023-09-05"}};
        for (int i = 0; i < expected.length; i++) {
            final View row = list.getChildAt(i);
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.title)).getText().toString());
            assertEquals("Publish Date: " + expected[i][1], ((TextView) row.findViewById(R.id.date)).getText().toString());
            final video item = screen.search_list.get(i);
            // drawn as the row layout's background
            waitFor(() -> row.findViewById(R.id.thumbnail).getBackground() != null);
            assertTrue(item.downloaded);
            assertSame(item.image, ((BitmapDrawable) row.findViewById(R.id.thumbnail).getBackground()).getBitmap());
        }
    }

    @Test
    public void tapOpensThePlayerWithThatVideoAndRecreatingResumesIt() throws Exception {
        search screen = searchFor("the mountains");
        ListView list = screen.findViewById(R.id.search_list_view);
        ConnectivityManager connectivity = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        list.performItemClick(null, 1, 1);
        assertNoConnectionWarning();
        assertNull(shadowOf(screen).getNextStartedActivity());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        list.performItemClick(null, 1, 1);
        ActivityController<Youtube_player> controller =
                Robolectric.buildActivity(Youtube_player.class, shadowOf(screen).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Youtube_player player = controller.get();
        assertEquals("River journey", ((TextView) player.findViewById(R.id.title)).getText().toString());
        assertEquals("Publish Date: 2023-09-05", ((TextView) player.findViewById(R.id.publish)).getText().toString());
        assertEquals("Along the river from the mountains to the sea.", ((TextView) player.findViewById(R.id.discription)).getText().toString());
        assertEquals("Video pkRiver0001 playing, full-screen flags 7", playerText(controller.get()));

        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Video pkRiver0001 playing, full-screen flags 7", playerText(controller.get()));
    }

    @Test
    public void offlineAtStartWarnsAndListsNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        search screen = Robolectric.buildActivity(search.class, new Intent().putExtra("search_query", "mountains")).setup().get();
        assertNoConnectionWarning();
        assertNull(screen.search_adp);
    }

    @Test
    public void serverDownWarnsAndListsNothing() throws Exception {
        ServerProcess.stop();
        try {
            search screen = searchFor("mountains");
            assertNoConnectionWarning();
            assertEquals(0, screen.search_adp.getCount());
        } finally {
            ServerProcess.start();
        }
    }

    /** Types the query on the launcher and presses the button; the search screen, its list filled. */
    private static search searchFor(String query) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        ((EditText) main.findViewById(R.id.search_query)).setText(query);
        main.findViewById(R.id.search_button).performClick();
        final search screen = Robolectric.buildActivity(search.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> screen.search_adp != null);
        return screen;
    }

    /** The background tasks post their results to the main looper. */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    private static void assertNoConnectionWarning() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("No Internet Connection!", shadowOf(dialog).getTitle().toString());
    }

    private static String playerText(Youtube_player player) {
        return ((TextView) player.getFragmentManager().findFragmentById(R.id.youtube_player_fragment).getView())
                .getText().toString();
    }
}
