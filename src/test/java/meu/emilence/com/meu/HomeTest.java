/*
 * Drives MainActivity under Robolectric through the home pager, promotions, agenda, lists and
 * profile screens, checking them against the server that RestClient reaches. Most tests start by
 * calling user(), which registers a fresh account through the API and writes a matching session
 * into SharedPrefrence so that launch() opens straight onto home. Each test then taps through the
 * UI and checks the result, either on screen or by reading it back through login() or prefs().
 * Helpers find views in two places: in the current screen (in, textIn, tapIn) or in HomeFragment's
 * tab container (tab). tap and tapIn use performClick, while touch sends real down and up events
 * so that RecyclerView touch listeners fire.
 */
package meu.emilence.com.meu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import Fragments.CategorySelectionFragment;
import Fragments.ChangePasswordFragment;
import Fragments.HomeFragment;
import Fragments.LoginFragment;
import Fragments.MyAgendaFragment;
import Fragments.PersonalInfoFragment;
import Fragments.PreviewMyAgenda;
import Fragments.PreviewPromotionDetail;
import Fragments.ProfileFragment;
import Fragments.PromotionDetailFragment;
import Utils.SharedPrefrence;
import webservices.api.RestClient;
import webservices.pojo.PojoGetUserData;
import webservices.pojo.PojoSignUp;
import webservices.pojo.PojoSignUpParam;

/** The home, promotions, agenda and lists tabs and the profile. */
public class HomeTest extends AppTest {
    /**
     * Set by user() and read by login() and the profile check, so login() only works after user()
     * has run in the same test.
     */
    private String email;

    @Test // Promotions pager with arrows and dots, ads pager moving and its preview link, card, gencode
    public void homeTab() throws Exception {
        // The returned id is used to ask the server directly for the same gen code the app stores.
        String id = user();
        launch();
        ViewPager promos = view(R.id.viewPager), ads = view(R.id.viewPagerscnd);
        // Both pagers and the stored code arrive asynchronously, so all three are awaited together
        // before any count is checked.
        waitFor(() -> promos.getAdapter() != null && ads.getAdapter() != null && prefs().getCode() != null);
        assertEquals(6, promos.getAdapter().getCount());
        assertEquals(3, ads.getAdapter().getCount());
        assertEquals(RestClient.get().getGenCode(id).execute().body().get("gencode").getAsString(), prefs().getCode());
        assertTrue(shown(R.id.imgBtnSwipeRight));
        assertFalse(shown(R.id.imgBtnSwipeLeft));
        // dot(6) returns the index of the one dot drawn in a different colour, so 0 means the
        // first page is current.
        assertEquals(0, dot(6));
        tap(R.id.imgBtnSwipeRight);
        assertEquals(1, promos.getCurrentItem());
        assertTrue(shown(R.id.imgBtnSwipeLeft));
        assertEquals(1, dot(6));
        ImageView page = promos.getChildAt(0).findViewById(R.id.imgViewBG);
        waitFor(() -> page.getDrawable() != null);

        int ad = ads.getCurrentItem();
        // The ads pager advances on its own and wraps around, so from item 2 of 3 the next
        // expected item is (2 + 1) % 3 = 0.
        waitFor(() -> ads.getCurrentItem() == (ad + 1) % 3);
        ads.getChildAt(0).findViewById(R.id.imgViewBG).performClick();
        // Lets the fragment transaction started by the click commit before screen() is read.
        idle(100);
        assertTrue(screen() instanceof PreviewMyAgenda);
        assertEquals(1, screen().getArguments().getInt("type"));
        // In the ad preview (type 1) the share button is hidden, and the description holds a link
        // instead.
        assertFalse(in(R.id.imgBtnShare).isShown());
        String link = textIn(R.id.tVDescription);
        assertTrue(link.startsWith("https://www.example."));
        tapIn(R.id.tVDescription);
        // The tap on the description and the tap on the picture must each start their own VIEW
        // intent for the same link, because assertBrowser consumes one started activity per call.
        assertBrowser(link);
        tapIn(R.id.imgPreview);
        assertBrowser(link);
        tapIn(R.id.btnBack);
        assertTrue(screen() instanceof HomeFragment);

        page.performClick();
        idle(100);
        assertTrue(tab() instanceof PromotionDetailFragment);
        int left = ads.getCurrentItem(); // the ads of a view that is gone stop moving
        // Waits in real time and then runs pending tasks, so an auto-advance that was still
        // scheduled would have had a chance to move the ads pager.
        Thread.sleep(2500);
        idle(100);
        assertEquals(left, ads.getCurrentItem());
        // Returns to home first, because the card shortcut lives on the home tab.
        tap(R.id.imgBtnHome);
        tap(R.id.RLCard);
        assertTrue(tab() instanceof MyAgendaFragment);
    }

    @Test // A user's categories choose the pager's promotions; none in them gives all; a stored code is kept
    public void homePromotionsFollowUserCategories() throws Exception {
        user("5");
        // A code stored before launch must survive the home screen's loading.
        prefs().AddCode("123");
        launch();
        ViewPager promos = view(R.id.viewPager);
        waitFor(() -> promos.getAdapter() != null);
        // A user in category 5 gets only that category's two promotions instead of the full six.
        assertEquals(2, promos.getAdapter().getCount());
        // Gives any late gen-code reply time to arrive, so the next check proves the stored "123"
        // was not overwritten.
        Thread.sleep(300);
        idle(100);
        assertEquals("123", prefs().getCode());

        // Category 3 has no promotions (see promotionsTab), so the pager falls back to all six.
        // launch() starts a new activity for this second user.
        user("3");
        launch();
        ViewPager all = view(R.id.viewPager);
        waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 6);
    }

    @Test // The price rule: a visitor's category strip, a category's promotions or none, row and preview prices, share
    public void promotionsTab() throws Exception {
        launch();
        tap(R.id.btnContinueWithoutLogin);
        tap(R.id.imgBtnPromo);
        RecyclerView cats = view(R.id.recyclerViewCategories), items = view(R.id.recyclerViewItems);
        // A visitor sees all 16 categories, and the test waits for the first category's single
        // promotion.
        waitFor(() -> count(cats) == 16 && count(items) == 1);
        touch(cats, 12); // category 13: a promotion without a discount figure has no current price
        waitFor(() -> count(items) == 1 && "Camembert au lait cru".equals(text(row(items, 0), R.id.tVTitle)));
        assertEquals("", text(row(items, 0), R.id.tvCurrentprice));
        touch(cats, 2); // category 3 has no promotion
        waitFor(() -> shown(R.id.tVNoPromo));
        assertFalse(items.isShown());
        touch(cats, 4); // category 5: two promotions
        waitFor(() -> count(items) == 2 && items.isShown());
        assertFalse(shown(R.id.tVNoPromo));
        View row = row(items, 0);
        TextView actual = row.findViewById(R.id.tVActualPrice);
        assertEquals("Jus d'orange 1 L", text(row, R.id.tVTitle));
        // Row prices follow a worked example: 1500 list price with a 300 discount gives 1200
        // current. The list price is struck through.
        assertEquals("Prix:1500FCFA", actual.getText().toString());
        assertTrue((actual.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("Remise:300FCFA", text(row, R.id.tVDiscount));
        assertEquals("Prix:1200FCFA", text(row, R.id.tvCurrentprice));
        assertEquals("Prix:1600FCFA", text(row(items, 1), R.id.tvCurrentprice));

        row.findViewById(R.id.rlPromoDetail).performClick();
        idle(100);
        assertTrue(screen() instanceof PreviewPromotionDetail);
        TextView original = in(R.id.tVOriginalPrice);
        assertEquals("Prix:1500FCFA", original.getText().toString());
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("Remise:300FCFA", textIn(R.id.tVDiscounteRate));
        assertEquals("Prix:1200FCFA", textIn(R.id.tVPrice));
        // The promotion preview shares through imgViewAgenda and btnShare, and the shared text
        // begins with the product title.
        share(R.id.imgViewAgenda, R.id.btnShare, "Jus d'orange 1 L");
    }

    @Test // The catalogue list; a row's preview with the user's first name; share
    public void agendaTab() throws Exception {
        user();
        launch();
        tap(R.id.imgBtnMyAgenda);
        RecyclerView list = view(R.id.recyclerViewAgenda);
        // The server returns four catalogues for a logged-in user.
        waitFor(() -> count(list) == 4);
        View row = row(list, 0);
        assertEquals("Catalogue de l'été", text(row, R.id.tVAgenda));
        row.findViewById(R.id.rlAgendaAdapter).performClick();
        idle(100);
        assertTrue(screen() instanceof PreviewMyAgenda);
        // The first name comes from the session that user() stored, not from the catalogue.
        assertEquals("Awa", textIn(R.id.tVUserName));
        assertEquals("Catalogue de l'été", textIn(R.id.tVTitle));
        // Unlike the ad preview, a catalogue preview hides the description.
        assertFalse(in(R.id.tVDescription).isShown());
        share(R.id.imgPreview, R.id.imgBtnShare, "Catalogue de l'été");
    }

    @Test // The lists tab's logout clears the session and shows login
    public void listsTabLogsOut() throws Exception {
        user();
        launch();
        tap(R.id.imgBtnMyList);
        tap(R.id.btnLogout);
        assertTrue(screen() instanceof LoginFragment);
        assertFalse(prefs().isLoggedIn());
        // Logout removes the stored user id as well as the logged-in flag.
        assertNull(prefs().getUserDetails().get("UserId"));
    }

    @Test // The profile shows the stored user; edited personal info is saved, stored and shown back
    public void profileEditsPersonalInfo() throws Exception {
        user();
        launch();
        tap(R.id.imgBtnProfile);
        assertTrue(screen() instanceof ProfileFragment);
        assertEquals("Awa Diop", textIn(R.id.tVName));
        assertEquals(email, textIn(R.id.tVEmail));
        assertEquals("770001122", textIn(R.id.tVPhone));
        tapIn(R.id.btnEditProfile);
        assertTrue(screen() instanceof PersonalInfoFragment);
        // Opened from the profile, the personal-info screen receives login = true.
        assertTrue(screen().getArguments().getBoolean("login"));
        assertEquals("Awa", textIn(R.id.ETFirstName));
        assertEquals("Dakar", textIn(R.id.ETTown));
        assertEquals("770001122", textIn(R.id.ETPhone));
        typeIn(R.id.ETFirstName, "Fatou");
        typeIn(R.id.ETPhone, "780009988");
        tapIn(R.id.btnSave);
        waitFor(() -> screen() instanceof ProfileFragment);
        assertEquals("Fatou Diop", textIn(R.id.tVName));
        assertEquals("780009988", textIn(R.id.tVPhone));
        assertEquals("Fatou", prefs().getUserDetails().get("firstName"));
        // A fresh login with the unchanged password proves the edit reached the server, not only
        // the local prefs.
        assertEquals("Fatou", login("secret1").getUserFirstname());
    }

    @Test // Change password's four checks in order, the server's refusal of a wrong old one, then success
    public void changePassword() throws Exception {
        user();
        launch();
        tap(R.id.imgBtnProfile);
        tapIn(R.id.btnChangePassword);
        assertTrue(screen() instanceof ChangePasswordFragment);
        // Fields are filled one at a time so each tap of Done reaches the next check: old, new,
        // confirm, then match.
        done(activity.getString(R.string.strOldPasswordNull));
        typeIn(R.id.ETOldPassword, "secret1");
        done(activity.getString(R.string.strNewPasswordNull));
        typeIn(R.id.ETNewPassword, "nouveau9");
        done(activity.getString(R.string.strCnfirmPasswordNull));
        typeIn(R.id.ETConfirmNewPassword, "autre");
        done(activity.getString(R.string.strPasswordNotMatch));
        typeIn(R.id.ETConfirmNewPassword, "nouveau9");
        typeIn(R.id.ETOldPassword, "mauvais");
        // With every local check passing, the wrong old password is refused by the server, and its
        // message is shown.
        done("L'ancien mot de passe est incorrect");
        in(R.id.btnDone).performClick(); // the same refusal, answered after a rotation
        rotate();
        typeIn(R.id.ETOldPassword, "secret1");
        tapIn(R.id.btnDone);
        waitFor(() -> screen() instanceof ProfileFragment);
        // After success, only the new password logs in.
        assertNotNull(login("nouveau9"));
        assertNull(login("secret1"));
    }

    @Test // The toggle rule: tap twice = unselected; Done saves and returns; reopening and the promotions tab show the selection
    public void myCategories() throws Exception {
        user();
        launch();
        tap(R.id.imgBtnProfile);
        tapIn(R.id.btnMyCategories);
        assertTrue(screen() instanceof CategorySelectionFragment);
        assertTrue(in(R.id.imgBtnBack).isShown());
        RecyclerView list = in(R.id.listViewCategory);
        // The screen lists all 16 categories before any row is touched.
        waitFor(() -> count(list) == 16);
        touch(list, 0);
        // Each touch toggles a row, so a second touch on row 0 unselects it.
        assertTrue(checked(list, 0));
        touch(list, 0);
        assertFalse(checked(list, 0));
        touch(list, 1);
        touch(list, 15);
        tapIn(R.id.btnDone);
        waitFor(() -> screen() instanceof ProfileFragment);
        // The rows chosen last (1 and 15) are saved to the server as their ids joined by ", ".
        assertEquals("2, 160", login("secret1").getUserCategory());

        RecyclerView again = reopenCategories();
        assertTrue(checked(again, 1) && checked(again, 15) && !checked(again, 0));
        touch(again, 15); // a saved id above 127 is matched by value
        assertFalse(checked(again, 15));
        // Leaving through the back button keeps the saved selection; the promotions strip then
        // shows the two categories, with Épicerie first.
        tapIn(R.id.imgBtnBack);
        tapIn(R.id.btnBack);
        assertTrue(screen() instanceof HomeFragment);
        tap(R.id.imgBtnPromo);
        RecyclerView cats = view(R.id.recyclerViewCategories), items = view(R.id.recyclerViewItems);
        waitFor(() -> count(cats) == 2 && count(items) == 1);
        assertEquals("Épicerie", text(row(cats, 0), R.id.tVCategoryName));
    }

    @Test // Opened a second time, the screen saves the user's categories once and the promotions tab shows each once
    public void reopenedCategoriesSaveNoRepeat() throws Exception {
        // The user already has categories 1 and 2 on the server and in prefs.
        user("1", "2");
        launch();
        tap(R.id.imgBtnProfile);
        tapIn(R.id.btnMyCategories);
        waitFor(() -> count(in(R.id.listViewCategory)) == 16);
        // Closes the first visit without saving, so the reopened screen starts from the cached
        // list.
        tapIn(R.id.imgBtnBack);
        reopenCategories();
        tapIn(R.id.btnDone);
        waitFor(() -> screen() instanceof ProfileFragment);
        // The saved list holds each id once, not the ids repeated from the two visits.
        assertEquals("1, 2", login("secret1").getUserCategory());
        tapIn(R.id.btnBack);
        tap(R.id.imgBtnPromo);
        RecyclerView cats = view(R.id.recyclerViewCategories);
        // The promotions strip likewise shows two categories.
        waitFor(() -> count(cats) == 2);
    }

    /** Opens "Mes catégories" again: drawn from the cache first, then waits for the server's list. */
    private RecyclerView reopenCategories() throws Exception {
        in(R.id.btnMyCategories).performClick();
        // Runs the transaction now so the new fragment's view exists before in() looks up the
        // list.
        activity.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = in(R.id.listViewCategory);
        RecyclerView.Adapter<?> cached = list.getAdapter();
        // Waiting for a different adapter instance tells the server's list apart from the cached
        // one shown first.
        waitFor(() -> list.getAdapter() != cached && count(list) == 16);
        return list;
    }

    /** Registers a user on the stand-in with these categories and stores its session as login does. */
    private String user(String... cats) throws Exception {
        // nanoTime keeps each email unique, so repeated sign-ups in one run do not collide.
        email = "h" + System.nanoTime() + "@test.fr";
        PojoSignUpParam p = new PojoSignUpParam();
        p.setEmail(email);
        p.setPassword("secret1");
        p.setFirstname("Awa");
        p.setLastname("Diop");
        p.setGender("Homme");
        p.setDob("01/02/1990");
        p.setCountry("France");
        p.setTown("Dakar");
        p.setPin("10000");
        p.setAddress("1 rue Blanche");
        p.setPhone("770001122");
        // The chain assumes success: a refused sign-up makes a later call in it throw, failing the
        // test.
        String id = RestClient.get().postSignUp("application/json", p).execute().body().getUser().get(0).getUserId().toString();
        HashMap<String, String> map = new HashMap<>();
        map.put("user_id", id);
        // Ids are joined as the server stores them, e.g. ("1", "2") becomes "1, 2", and no ids
        // give an empty string.
        map.put("category", String.join(", ", cats));
        // Categories are set with a separate profile edit after sign-up.
        RestClient.get().EditProfile("application/json", map).execute();
        SharedPrefrence s = prefs();
        s.AddUserId(id);
        s.save("ArrayList", Arrays.asList(cats));
        // The two "0" fill the same slots that StoreCardTest's openCard uses for earned and used
        // points.
        s.AddPersonalInfo("Awa", "Diop", "Homme", "01/02/1990", "France", "Dakar", "10000", "1 rue Blanche", "0", "0", "770001122");
        // The session flag is written last, after the id and details it points to.
        s.createSignupSession(email);
        return id;
    }

    /** The stand-in's user for this email and password, or null when refused. */
    private PojoGetUserData login(String password) throws Exception {
        PojoSignUpParam p = new PojoSignUpParam();
        p.setEmail(email);
        p.setPassword(password);
        PojoSignUp reply = RestClient.get().postLogin("application/json", p).execute().body();
        // Only a success flag of 1 counts; any other reply gives null.
        return reply.getSuccess() == 1 ? reply.getUser().get(0) : null;
    }

    private SharedPrefrence prefs() {
        // A new instance over the application context each call, so reads see what the app itself
        // wrote.
        return new SharedPrefrence(RuntimeEnvironment.getApplication());
    }

    /** The fragment now shown in HomeFragment's tab container. */
    private Fragment tab() {
        // Unlike screen(), this is the inner tab (e.g. PromotionDetailFragment) that replaces
        // content inside home.
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    private <T extends View> T in(int id) {
        // Needs the current screen's view to exist; a screen without one throws here.
        return screen().getView().findViewById(id);
    }

    private String textIn(int id) {
        return ((TextView) in(id)).getText().toString();
    }

    /**
     * setText fires text watchers but sends no key events.
     */
    private void typeIn(int id, String s) {
        ((EditText) in(id)).setText(s);
    }

    private void tapIn(int id) {
        in(id).performClick();
        // Lets posted work from the click, such as a fragment change, run before the caller
        // checks.
        idle(100);
    }

    private void done(String expected) throws Exception {
        tapIn(R.id.btnDone);
        // Each message is matched exactly against the snackbar text, so a different message times
        // out in waitFor.
        waitFor(() -> expected.equals(snack()));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int count(RecyclerView rv) {
        // -1 means the list has no adapter yet, which keeps it apart from an empty list (0).
        return rv.getAdapter() == null ? -1 : rv.getAdapter().getItemCount();
    }

    private View row(RecyclerView rv, int position) {
        // Scrolls first because findViewByPosition gives null for rows not laid out.
        rv.scrollToPosition(position);
        idle(100);
        return rv.getLayoutManager().findViewByPosition(position);
    }

    private boolean checked(RecyclerView rv, int position) {
        // A row counts as selected only while its check image is visible.
        return row(rv, position).findViewById(R.id.imgViewCheck).getVisibility() == View.VISIBLE;
    }

    /** A finger's tap on a row, as RecyclerItemClickListener receives it. */
    private void touch(RecyclerView rv, int position) {
        idle(400); // past the double-tap timeout since the last tap
        View c = row(rv, position);
        // The centre of the row, in the RecyclerView's own coordinates, so the touch hits that
        // row.
        float x = c.getLeft() + c.getWidth() / 2f, y = c.getTop() + c.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // The up event comes 50 ms after the down at the same point, which reads as a single tap
        // rather than a drag.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(100);
    }

    /** Checks the indicator draws one dot a page and returns the one drawn differently (the current page). */
    private int dot(int pages) {
        // A Canvas with no bitmap; Robolectric's ShadowCanvas records each circle drawn on it.
        Canvas canvas = new Canvas();
        ((View) view(R.id.indicator)).draw(canvas);
        ShadowCanvas s = Shadow.extract(canvas);
        // The indicator must draw exactly one circle per page.
        assertEquals(pages, s.getCirclePaintHistoryCount());
        for (int i = 0; i < pages; i++) {
            int color = s.getDrawnCircle(i).paint.getColor();
            // The current dot differs from both of the next two, wrapping around. With 6 pages, i
            // = 5 is compared with dots 0 and 1. -1 means no dot stood out.
            if (color != s.getDrawnCircle((i + 1) % pages).paint.getColor()
                    && color != s.getDrawnCircle((i + 2) % pages).paint.getColor()) {
                return i;
            }
        }
        return -1;
    }

    private void assertBrowser(String link) {
        // Takes the next started activity, so each call checks one new intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(Uri.parse(link), intent.getData());
    }

    /** With the storage permission granted and the picture loaded, the share button sends a chooser. */
    private void share(int image, int button, String text) throws Exception {
        // Granted before the tap, so sharing goes straight to the chooser instead of asking for
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        waitFor(() -> ((ImageView) in(image)).getDrawable() != null);
        tapIn(button);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(text));
        // The shared intent must carry a stream as well as text.
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
