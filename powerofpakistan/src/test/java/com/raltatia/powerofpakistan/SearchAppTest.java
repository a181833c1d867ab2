package com.raltatia.powerofpakistan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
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
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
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
        // The channel itself matches too, but only videos are listed.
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
        // The whole query reaches the server, and the channel and key after it.
        assertEquals("City lights at night", searchFor("#city").search_list.get(0).title);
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
    public void aRecycledRowKeepsItsNewItemsThumbnail() throws Exception {
        search screen = searchFor("the mountains");
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ArrayList<video> items = new ArrayList<>();
        for (video v : screen.search_list) {
            items.add(new video(v.title, v.discription, v.id, v.thumbnail, v.publish_date));
        }
        custom_adapter adapter = new custom_adapter(screen, items);
        ListView list = screen.findViewById(R.id.search_list_view);
        adapter.getView(1, null, list);
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        View row = adapter.getView(0, null, list);
        // scrolled on before item 0's thumbnail came: the row now shows item 1
        adapter.getView(1, row, list);
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(items.get(1).image, ((BitmapDrawable) row.findViewById(R.id.thumbnail).getBackground()).getBitmap());
    }

    @Test
    public void rotatingWhileSearchingClosesTheOldDialogAndSearchesAgain() throws Exception {
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        ActivityController<search> controller =
                Robolectric.buildActivity(search.class, new Intent().putExtra("search_query", "the mountains")).setup();
        Dialog searching = ShadowDialog.getLatestDialog();
        controller.recreate();
        assertFalse(searching.isShowing());
        // both searches end now, the first one's on the closed screen
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, controller.get().search_adp.getCount());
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
