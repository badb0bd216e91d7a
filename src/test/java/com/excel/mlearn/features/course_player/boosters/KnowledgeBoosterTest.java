/*
 * Robolectric tests that log in, open the knowledge booster list from the dashboard tile and check
 * it against the server's booster records, which Boosters.booster reads back. Each test starts
 * from openBoosters, which waits for a known row before anything taps into it. Rows are tapped by
 * their text plus a child view id through Boosters.tapIn. Started activities are taken from
 * AppDriver.nextStartedActivity and opened with AppDriver.open. The h2000dp qualifier gives
 * Robolectric a 2000dp tall screen, so more rows are laid out at once.
 */
package com.excel.mlearn.features.course_player.boosters;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.excel.mlearn.AppDriver;
import com.excel.mlearn.R;
import com.excel.mlearn.features.course_player.view.Dashboard;
import com.excel.mlearn.features.course_player.view.KnowledgeBoosterWebViewActivity;
import com.excel.mlearn.features.network_manager.NetworkChangeReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The knowledge booster list from the dashboard's tile: pages, search, like, share, view count and open. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class KnowledgeBoosterTest {

    /**
     * Runs after every test in the class, pass or fail, so the next test starts from the settings
     * Boosters.restoreSettings puts back.
     */
    @After
    public void restoreSettings() throws Exception {
        Boosters.restoreSettings();
    }

    /**
     * Logs in and taps the booster tile. It then waits for the "Electrical Safety" row, because
     * every caller taps inside that row next and a row that is not laid out yet cannot be found.
     */
    static Dashboard openBoosters() throws Exception {
        Dashboard dashboard = Boosters.tap(Boosters.logIn(), R.id.assests_count_layout, Dashboard.class);
        Boosters.waitFor(dashboard, "Electrical Safety");
        return dashboard;
    }

    @Test
    public void opensAResourceCountingTheViewAndSharesIt() throws Exception {
        Dashboard dashboard = openBoosters();
        // The server count is read before the tap so the wait below has a target: with 7 views
        // before, it waits for 8.
        int views = Boosters.booster("Electrical Safety").getInt("views");
        Boosters.tapIn(dashboard, "Electrical Safety", R.id.image);
        Intent open = AppDriver.nextStartedActivity();
        assertEquals(KnowledgeBoosterWebViewActivity.class.getName(), open.getComponent().getClassName());
        // The actual URL is the failure message, so a wrong path shows up in the report.
        assertTrue(open.getStringExtra("assetUrl"), open.getStringExtra("assetUrl").endsWith("KR/309/Electrical_Safety.pdf"));
        // The count is polled rather than asserted once, since it need not be updated when the tap
        // returns; the lambda wraps checked exceptions because the condition cannot throw them.
        AppDriver.waitUntil("the view counted", () -> {
            try {
                return Boosters.booster("Electrical Safety").getInt("views") == views + 1;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        KnowledgeBoosterWebViewActivity viewer = AppDriver.open(open);
        String shown = shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl();
        // The viewer loads the asset through the embedded viewer URL, with the asset URL encoded
        // as its url parameter; building the expected value with Uri.encode checks that encoding
        // exactly.
        assertEquals("https://docs.google.com/gview?embedded=true&url=" + Uri.encode(open.getStringExtra("assetUrl")), shown);
        // Fetches the asset and checks the PDF header; ISO-8859-1 maps each byte to one char, so
        // the first four bytes compare directly with "%PDF".
        assertTrue(new String(new URL(open.getStringExtra("assetUrl")).openStream().readAllBytes(), "ISO-8859-1").startsWith("%PDF"));

        Boosters.tapIn(dashboard, "Electrical Safety", R.id.shareImageView);
        // Sharing starts a chooser, and the ACTION_SEND intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is the app name, a newline, then the asset URL.
        assertEquals(dashboard.getString(R.string.app_name) + "\n" + open.getStringExtra("assetUrl"), share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aSignedLinkReachesTheViewerWhole() throws Exception {
        Dashboard dashboard = openBoosters();
        Boosters.tapIn(dashboard, "Electrical Safety", R.id.image);
        Intent open = AppDriver.nextStartedActivity();
        // Appends a query with several '&' parameters and an escaped plus (%2B) to the real asset
        // URL.
        String signed = open.getStringExtra("assetUrl") + "?sv=2019-02-02&se=2030-01-01&sig=a%2Bb";
        KnowledgeBoosterWebViewActivity viewer = AppDriver.open(open.putExtra("assetUrl", signed));
        String shown = shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl();
        // Reading the url parameter back must give the signed link unchanged. If it were not
        // encoded, "&se=..." would turn into a separate parameter of the viewer URL and the url
        // value would stop at the first '&'.
        assertEquals(signed, Uri.parse(shown).getQueryParameter("url"));
    }

    /**
     * Counts the receivers registered on the application shadow whose receiver is a
     * NetworkChangeReceiver.
     */
    static long networkListeners() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(registered -> registered.broadcastReceiver instanceof NetworkChangeReceiver).count();
    }

    @Test
    public void closedViewerStopsListeningForNetworkChanges() throws Exception {
        Dashboard dashboard = openBoosters();
        Boosters.tapIn(dashboard, "Electrical Safety", R.id.image);
        Intent open = AppDriver.nextStartedActivity();
        KnowledgeBoosterWebViewActivity viewer = AppDriver.open(open);
        // The count is taken with exactly one viewer open.
        long listening = networkListeners();
        viewer.onBackPressed();
        AppDriver.open(open); // opened again: Android has destroyed the closed viewer by now
        assertTrue(viewer.isDestroyed());
        // The second viewer registers its own receiver, so the count only matches if the destroyed
        // viewer unregistered its receiver; a leftover one would make it one more.
        assertEquals(listening, networkListeners());
    }

    @Test
    public void pagesByTenAndSearchesWhatIsTyped() throws Exception {
        Dashboard dashboard = openBoosters();
        RecyclerView grid = dashboard.findViewById(R.id.knowledge_bosster_recycler_view);
        // Waits for at least 10 and then asserts exactly 10, so a first page that is too long
        // fails instead of passing.
        AppDriver.waitUntil("the first page", () -> grid.getAdapter().getItemCount() >= 10);
        assertEquals(10, grid.getAdapter().getItemCount());
        // Scrolling the grid is what asks for the next page.
        grid.scrollBy(0, 100);
        AppDriver.waitUntil("the second page", () -> grid.getAdapter().getItemCount() > 10);
        assertTrue(AppDriver.describe(dashboard), AppDriver.describe(dashboard).contains("Fire Safety Basics"));

        ((EditText) dashboard.findViewById(R.id.search_edit_text)).setText("complaint");
        // Typing "complaint" must narrow the adapter to a single row.
        AppDriver.waitUntil("the search", () -> grid.getAdapter().getItemCount() == 1);
        Boosters.waitFor(dashboard, "Handling Complaints");
        // The filtered list must no longer show rows from the unfiltered pages.
        assertFalse(AppDriver.describe(dashboard).contains("Electrical Safety"));
    }

    /**
     * Reads the like count text from the row with that name, searching the dashboard's whole decor
     * view.
     */
    static String likes(Dashboard dashboard, String name) {
        return ((TextView) Boosters.row(dashboard.getWindow().getDecorView(), name).findViewById(R.id.knowled_booster_like_count_text)).getText().toString();
    }

    @Test
    public void likeTogglesTheCount() throws Exception {
        Dashboard dashboard = openBoosters();
        // The same button likes and then unlikes. For example, with 3 likes before, the row shows
        // 4 and the server stores isLike 1; after the second tap it shows 3 again.
        int before = Integer.parseInt(likes(dashboard, "Manual Handling"));
        Boosters.tapIn(dashboard, "Manual Handling", R.id.likeImg);
        AppDriver.waitUntil("the like", () -> likes(dashboard, "Manual Handling").equals(String.valueOf(before + 1)));
        assertEquals(before + 1, Boosters.booster("Manual Handling").getInt("likeCount"));
        assertEquals(1, Boosters.booster("Manual Handling").getInt("isLike"));
        Boosters.tapIn(dashboard, "Manual Handling", R.id.likeImg);
        AppDriver.waitUntil("the like taken back", () -> likes(dashboard, "Manual Handling").equals(String.valueOf(before)));
        assertEquals(before, Boosters.booster("Manual Handling").getInt("likeCount"));
    }
}
