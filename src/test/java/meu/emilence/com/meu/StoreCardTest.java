package meu.emilence.com.meu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import Fragments.MyUCardFragment;
import Fragments.MyUStoreFragment;
import Fragments.PointsTable;
import Fragments.SignUpFragment;
import Fragments.StoreServicesFragment;
import Fragments.TermAndConditions;
import Utils.SharedPrefrence;
import webservices.api.RestClient;
import webservices.pojo.PojoSignUpParam;

/** The store tab, the card tab, the points table and the rules they rest on. */
public class StoreCardTest extends AppTest {

    /** No store, search, paging, picking a store, its hours, route and services. */
    @Test
    public void storeTabSearchPickRouteAndServices() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        openSearch();
        locate();
        pull();
        // One pull adds a second page: 10 + 10 = 20 distinct stores.
        assertEquals(20, distinctNames());
        // The search "00" returns its own first page of 10, and a pull adds 10 more.
        search("00", 10, "Magasin Lyon Part-Dieu");
        pull();
        assertEquals(20, distinctNames());
        // Clearing the search goes back to the full list's first page.
        search("", 10, "Magasin Paris Bastille");
        search("Toulouse", 1, "Magasin Toulouse Capitole");
        pick();
        // The picked store is stored as text that contains its name.
        assertTrue(new SharedPrefrence(activity).getStore().contains("Magasin Toulouse Capitole"));
        int[] days = {R.id.tVMondayTime, R.id.tVTuesdayTime, R.id.tVWednesdayTime, R.id.tVThrusdayTime,
                R.id.tVFridayTime, R.id.tVSaturdayTime};
        for (int day : days) {
            assertEquals("De 08:00 à 20:00", inTab(day).getText().toString());
        }
        // Sunday has its own hours; Monday to Saturday share one range.
        assertEquals("De 09:00 à 12:30", inTab(R.id.tVSundayTime).getText().toString());
        assertEquals("Magasin Toulouse Capitole\n5 rue du Taur, 31000 Toulouse", inTab(R.id.tVLocation).getText().toString());
        // The description stays hidden for a store without services.
        assertFalse(inTab(R.id.tVDescription).isShown());
        inTab(R.id.btnChangeStore).performClick();
        waitFor(() -> view(R.id.recyStoreSearch) != null && count() == 10);
        search("Bastille", 1, "Magasin Paris Bastille");
        pick();
        assertEquals("Boulangerie, station-service, drive", inTab(R.id.tVDescription).getText().toString());
        assertTrue(inTab(R.id.tVDescription).isShown());
        inTab(R.id.btnRoute).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // saddr is the device position set by locate(), and daddr is the picked store's
        // coordinates.
        assertEquals("http://maps.google.com/maps?saddr=48.85,2.35&daddr=48.8534,2.3713", route.getDataString());
        inTab(R.id.btnServices).performClick();
        waitFor(() -> screen() instanceof StoreServicesFragment);
        assertTrue(text(R.id.tVStoreName).startsWith("Magasin Paris Bastille"));
    }

    /** The route starts from the position read once location is granted at the store tab's prompt. */
    @Test
    public void routeFromHereOnceLocationIsGranted() throws Exception {
        SharedPrefrence prefs = new SharedPrefrence(RuntimeEnvironment.getApplication());
        prefs.createSignupSession("a@b.fr");
        // A stored store with only coordinates is enough for the route.
        prefs.setStore("{\"store_lat\":\"48.8534\",\"store_long\":\"2.3713\"}");
        launch();
        // Home asks for location first; that prompt is answered before the store tab's.
        answerPrompt(Activity.RESULT_CANCELED); // home's location prompt, refused
        tap(R.id.imgBtnMyUStore);
        waitFor(() -> tab() instanceof MyUStoreFragment);
        // The position is set before the grant, so it can be read as soon as location is allowed.
        locate();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        answerPrompt(Activity.RESULT_OK); // the store tab's, granted
        inTab(R.id.btnRoute).performClick();
        assertEquals("http://maps.google.com/maps?saddr=48.85,2.35&daddr=48.8534,2.3713",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /** Puts the device at 48.85, 2.35 by GPS. */
    private void locate() {
        LocationManager lm = activity.getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.85);
        here.setLongitude(2.35);
        // The provider is enabled and given a last known position, so a read returns 48.85, 2.35
        // at once.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /** Answers the permission prompt last shown, as the system's permission screen does. */
    private void answerPrompt(int result) {
        // The permission request was started as an activity; this returns a result to it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), result, null);
    }

    /** A logged-in user's barcode, code text, points button, terms and the four pages. */
    @Test
    public void cardTabShowsTheBarcodeAndTerms() throws Exception {
        String id = register();
        String code = RestClient.get().getGenCode(id).execute().body().get("gencode").getAsString();
        // A new user has 0 earned and 0 used points.
        Fragment card = openCard(id, "0", "0");
        waitFor(() -> code.equals(((TextView) in(card, R.id.tvGenCode)).getText().toString()));
        Bitmap barcode = ((BitmapDrawable) ((ImageView) in(card, R.id.barCode)).getDrawable()).getBitmap();
        // The bitmap on screen must match getBitmap with code 1 at 300 × 200.
        assertTrue(barcode.sameAs(MyUCardFragment.getBitmap(code, 1, 300, 200)));
        assertTrue(in(card, R.id.btn5).isShown());
        // A logged-in user gets the points button (btn5) and no sign-up button (btn1).
        assertFalse(in(card, R.id.btn1).isShown());
        assertEquals(4, ((ViewPager) in(card, R.id.viewPager)).getAdapter().getCount());
        tap(R.id.imgBtnHome);
        tap(R.id.imgBtnMyUCard); // the card tab opened again shows its pages
        // A new fragment must be created, and its pager must have made its pages.
        waitFor(() -> tab() != card && ((ViewPager) in(tab(), R.id.viewPager)).getChildCount() > 0);
        String terms = RestClient.get().getTerms().execute().body().get("terms").getAsString();
        in(tab(), R.id.btn4).performClick();
        waitFor(() -> screen() instanceof TermAndConditions && terms.equals(text(R.id.tVTermsContent)));
    }

    /** A visitor's card tab has no points button and btn1 opens sign-up. */
    @Test
    public void visitorCardOpensSignUp() throws Exception {
        launch();
        tap(R.id.btnContinueWithoutLogin);
        tap(R.id.imgBtnMyUCard);
        waitFor(() -> tab() instanceof MyUCardFragment);
        assertFalse(in(tab(), R.id.btn5).isShown());
        in(tab(), R.id.btn1).performClick();
        waitFor(() -> screen() instanceof SignUpFragment);
    }

    /** Stored points are replaced by the server's (0 / 0 for a new user). */
    @Test
    public void pointsTableRefreshesFromServer() throws Exception {
        Fragment card = openCard(register(), "150", "40");
        in(card, R.id.btn5).performClick();
        rotate(); // the first reply comes to a table that is gone
        waitFor(() -> screen() instanceof PointsTable && "0".equals(text(R.id.tVGainedPoint))
                && "0".equals(text(R.id.tVUtilisePoint)) && "0".equals(text(R.id.tVRemaingPoints)));
        // The server's value also replaces the stored one.
        assertEquals("0", new SharedPrefrence(activity).getUserDetails().get("point_earned"));
    }

    /** Rule: remaining = earned − used from stored values; a refusal keeps them and shows its message. */
    @Test
    public void pointsRemainingFromStoredValuesWhenServerRefuses() throws Exception {
        // A stored code with an id the server does not know leads to a refusal.
        new SharedPrefrence(RuntimeEnvironment.getApplication()).AddCode("123456789012");
        Fragment card = openCard("987654321", "150", "40");
        in(card, R.id.btn5).performClick();
        waitFor(() -> "Utilisateur inconnu".equals(snack()));
        assertEquals("150", text(R.id.tVGainedPoint));
        assertEquals("40", text(R.id.tVUtilisePoint));
        // Worked numbers: 150 − 40 gives 110 remaining.
        assertEquals("110", text(R.id.tVRemaingPoints));
    }

    /** Rules: barcode format codes, the encoding hint, content a format cannot hold, null content. */
    @Test
    public void barcodeFormatsAndEncoding() throws Exception {
        // Each code chooses a format: 1, 2, 4, 8, 32, 64, 128, 512 and 1024 as listed below, and
        // 16 also draws CODE_128.
        assertDraws("MYU123", 1, BarcodeFormat.CODE_128);
        assertDraws("MYU123", 2, BarcodeFormat.CODE_39);
        assertDraws("MYU123", 4, BarcodeFormat.CODE_93);
        assertDraws("123456", 8, BarcodeFormat.CODABAR);
        assertDraws("590123412345", 32, BarcodeFormat.EAN_13);
        assertDraws("9638507", 64, BarcodeFormat.EAN_8);
        assertDraws("123456", 128, BarcodeFormat.ITF);
        assertDraws("03600029145", 512, BarcodeFormat.UPC_A);
        assertDraws("0123456", 1024, BarcodeFormat.UPC_E);
        assertDraws("MYU123", 16, BarcodeFormat.CODE_128);
        // A non-Latin-1 code gets the UTF-8 hint; CODE_128 cannot hold it, so no bitmap (and no crash).
        assertNull(MyUCardFragment.getBitmap("カード", 1, 300, 200));
        // Twelve letters cannot be encoded as EAN_13, so the result is null.
        assertNull(MyUCardFragment.getBitmap("ABCDEFGHIJKL", 32, 300, 200));
        assertNull(MyUCardFragment.getBitmap(null, 1, 300, 200));
    }

    /** Rules: paging all stores and a search after the last id, without duplicates, to the end. */
    @Test
    public void storePagingStopsAtTheEnd() throws Exception {
        openSearch();
        pull();
        pull();
        // All stores take three pages, 10 + 10 + 6, giving 26 distinct stores.
        assertEquals(26, distinctNames());
        pull();
        // A pull past the end adds nothing.
        assertEquals(26, count());
        search("00", 10, "Magasin Lyon Part-Dieu");
        pull();
        pull();
        assertEquals(25, distinctNames());
        // The search "00" matches 25 stores, and Bastille is not among them.
        assertFalse(names().contains("Magasin Paris Bastille"));
        pull();
        assertEquals(25, count());
    }

    /** Rule: a pull before the first page has come only stops the refresh; the page then shows. */
    @Test
    public void pullBeforeTheFirstPage() throws Exception {
        startSearch();
        pull();
        // The first page must still show after the early pull.
        waitFor(() -> count() == 10);
    }

    /** Stores found after a search that found none reach the shown list. */
    @Test
    public void searchAfterNoMatchShowsTheStore() throws Exception {
        openSearch();
        type(R.id.etSearchStore, "Toulousee");
        // Waits for the empty result before searching again, so the next answer replaces an empty
        // list.
        waitFor(() -> count() == 0);
        search("Toulouse", 1, "Magasin Toulouse Capitole");
    }

    private void openSearch() throws Exception {
        startSearch();
        waitFor(() -> count() == 10);
    }

    /** Opens the search from a store tab with no store; its first page is asked for, not yet shown. */
    private void startSearch() throws Exception {
        new SharedPrefrence(RuntimeEnvironment.getApplication()).createSignupSession("a@b.fr");
        launch();
        tap(R.id.imgBtnMyUStore);
        waitFor(() -> tab() instanceof MyUStoreFragment);
        // With no store stored, the store details stay hidden.
        assertFalse(in(tab(), R.id.scrollView).isShown());
        in(tab(), R.id.btnChangeStore2).performClick();
        // Runs the pending transaction so the search screen's views exist.
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    private String register() throws Exception {
        PojoSignUpParam p = new PojoSignUpParam();
        // A unique address per call, so each test gets a new user.
        p.setEmail("c" + System.nanoTime() + "@test.fr");
        p.setPassword("secret");
        return RestClient.get().postSignUp("application/json", p).execute().body().getUser().get(0).getUserId().toString();
    }

    /** Stores a session as login does, starts the app and opens the card tab. */
    private Fragment openCard(String id, String earned, String used) throws Exception {
        SharedPrefrence prefs = new SharedPrefrence(RuntimeEnvironment.getApplication());
        prefs.AddUserId(id);
        prefs.createSignupSession("card@test.fr");
        // earned and used go in as the 9th and 10th values.
        prefs.AddPersonalInfo("Jean", "Dupont", "M", "01/01/1990", "France", "Paris", "75001", "1 rue", earned, used, "0600000000");
        launch();
        tap(R.id.imgBtnMyUCard);
        waitFor(() -> tab() instanceof MyUCardFragment);
        return tab();
    }

    private void assertDraws(String content, int code, BarcodeFormat format) throws Exception {
        // A 1 × 1 size makes zxing return its minimal width, one column per module; row 0 is then
        // compared pixel by pixel, black against white.
        BitMatrix m = new MultiFormatWriter().encode(content, format, 1, 1);
        Bitmap b = MyUCardFragment.getBitmap(content, code, 1, 1);
        assertEquals(format + " width", m.getWidth(), b.getWidth());
        for (int x = 0; x < m.getWidth(); x++) {
            assertEquals(format + " at " + x, m.get(x, 0) ? 0xFF000000 : 0xFFFFFFFF, b.getPixel(x, 0));
        }
    }

    /** Types into the search box and waits for the answer: its size and first store. */
    private void search(String text, int size, String first) throws Exception {
        type(R.id.etSearchStore, text);
        waitFor(() -> count() == size && first.equals(name(0)));
    }

    /** Calls the pull listener as a pull to the bottom would, and waits for the refresh to stop. */
    private void pull() throws Exception {
        SwipyRefreshLayout swipe = view(R.id.swipeRefreshLayout);
        // The listener is a private field, so it is read by reflection.
        Field f = SwipyRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        // Refreshing is set first because the test waits for the listener to turn it off.
        swipe.setRefreshing(true);
        ((SwipyRefreshLayout.OnRefreshListener) f.get(swipe)).onRefresh(SwipyRefreshLayoutDirection.BOTTOM);
        waitFor(() -> !swipe.isRefreshing());
    }

    /** Taps the first row and waits for the store tab it opens. */
    private void pick() throws Exception {
        // Keeps the current tab so that the new store tab can be told apart from it.
        Fragment before = tab();
        RecyclerView list = view(R.id.recyStoreSearch);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> tab() != before && tab() instanceof MyUStoreFragment && tab().getView() != null);
    }

    private int count() {
        RecyclerView.Adapter<?> shown = ((RecyclerView) view(R.id.recyStoreSearch)).getAdapter();
        return shown == null ? -1 : shown.getItemCount();
    }

    /** The store name row i shows, bound as the list binds it. */
    @SuppressWarnings("unchecked")
    private String name(int i) {
        RecyclerView list = view(R.id.recyStoreSearch);
        // A new holder is bound for row i, so rows off screen can be read without scrolling.
        RecyclerView.ViewHolder row = list.getAdapter().createViewHolder(list, 0);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(row, i);
        return ((TextView) row.itemView.findViewById(R.id.tvStoreName)).getText().toString();
    }

    private List<String> names() {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < count(); i++) {
            out.add(name(i));
        }
        return out;
    }

    private int distinctNames() {
        return new HashSet<>(names()).size();
    }

    /** The fragment on top in HomeFragment's frameLayout. */
    private Fragment tab() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private static <T extends View> T in(Fragment f, int id) {
        return f.getView().findViewById(id);
    }

    private TextView inTab(int id) {
        return in(tab(), id);
    }
}
