/*
 * Robolectric tests that drive MainActivity's account screens against the server RestClient
 * reaches. They use direct API calls for setup and AppTest's helpers for typing and tapping. Each
 * test prepares an account through the API, or writes a session into SharedPrefrence, then
 * launches the app. It then checks the fragment shown, the snackbar text and the stored
 * preferences. Emails are unique per call, because the server keeps accounts across tests and
 * refuses a second sign-up with the same email.
 */
package meu.emilence.com.meu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import Adapters.CountryAdapter;
import Fragments.CategorySelectionFragment;
import Fragments.HomeFragment;
import Fragments.LoginFragment;
import Fragments.PersonalInfoFragment;
import Fragments.SignUpFragment;
import Utils.SharedPrefrence;
import webservices.api.RestClient;
import webservices.pojo.PojoSignUp;
import webservices.pojo.PojoSignUpParam;

/** Log in, forgot password, visitor, sign up and log out, and their rules. */
public class AccountTest extends AppTest {
    /**
     * Used for every account these helpers create and log in with, so a freshly registered account
     * can always log in.
     */
    private static final String PASSWORD = "secret1";

    private static String newEmail() {
        return "x" + System.nanoTime() + "@test.fr";
    }

    /**
     * One body serves both sign-up and login. Only email, password and first name are set; the
     * other personal fields stay null.
     */
    private static PojoSignUpParam param(String email, String password) {
        PojoSignUpParam p = new PojoSignUpParam();
        p.setEmail(email);
        p.setPassword(password);
        p.setFirstname("Jean");
        return p;
    }

    /** Registers a user on the stand-in server and returns its id. */
    private static String register(String email) throws Exception {
        // Takes the first user of the sign-up reply. get(0) throws if the reply has no user, which
        // fails the test during setup.
        return String.valueOf(RestClient.get().postSignUp("application/json", param(email, PASSWORD))
                .execute().body().getUser().get(0).getUserId());
    }

    /**
     * Used after a UI flow to read back what the server stored for the account.
     */
    private static PojoSignUp loginCall(String email) throws Exception {
        return RestClient.get().postLogin("application/json", param(email, PASSWORD)).execute().body();
    }

    private static SharedPrefrence prefs() {
        // A new wrapper on each call, over the application context, so it reads what the app
        // wrote. AppTest clears the singleton before each test.
        return new SharedPrefrence(RuntimeEnvironment.getApplication());
    }

    private String str(int id) {
        // activity is null until launch(), so this method and checkSnack only work after it.
        return activity.getString(id);
    }

    private void checkSnack(int buttonId, int messageId) {
        // tap idles the main looper for 100 ms, which lets the snackbar appear before snack()
        // reads it.
        tap(buttonId);
        assertEquals(str(messageId), snack());
    }

    /** Login's sign-up button, then email, password and confirmation, then Next. */
    private void openPersonalInfo(String email) throws Exception {
        // Starts from the login screen. The matching password and confirmation pass
        // SignUpFragment's checks, so Next moves on.
        tap(R.id.btnSignUp);
        waitFor(() -> screen() instanceof SignUpFragment);
        type(R.id.ETEmail, email);
        type(R.id.ETPassword, PASSWORD);
        type(R.id.ETConfirmPassword, PASSWORD);
        tap(R.id.btnNext);
        waitFor(() -> screen() instanceof PersonalInfoFragment);
    }

    private void fillPersonalInfo() {
        // Fills every personal field except the country spinner, which is left at its default;
        // signUp expects that default to be stored as France.
        type(R.id.ETFirstName, "Jean");
        type(R.id.ETLastName, "Dupont");
        ((RadioButton) view(R.id.rBMale)).setChecked(true);
        type(R.id.ETDob, "01/02/1990");
        type(R.id.ETTown, "Lyon");
        type(R.id.ETPostalCode, "69001");
        type(R.id.ETAddress, "1 rue de la Paix");
        type(R.id.ETPhone, "0600000000");
    }

    /** A registered user logs in through the login screen; the user is stored, home shows. */
    @Test
    public void logIn() throws Exception {
        String email = newEmail();
        String id = register(email);
        HashMap<String, String> edit = new HashMap<>();
        edit.put("user_id", id);
        // "3, 7" becomes the account's categories. The assertion below expects the app to store
        // them as the list ["3", "7"], split at the comma with the space dropped.
        edit.put("category", "3, 7");
        RestClient.get().EditProfile("application/json", edit).execute();
        // Read straight from the API so the code the app stores can be compared with it.
        String gencode = RestClient.get().getGenCode(id).execute().body().get("gencode").getAsString();
        launch();
        type(R.id.ETEmail, email);
        type(R.id.ETPassword, PASSWORD);
        tap(R.id.btnLogin);
        waitFor(() -> screen() instanceof HomeFragment);
        SharedPrefrence p = prefs();
        assertEquals(id, p.getUserDetails().get("UserId"));
        assertEquals(Arrays.asList("3", "7"), p.getList("ArrayList"));
        assertEquals(gencode, p.getCode());
        assertEquals("Jean", p.getUserDetails().get("firstName"));
        assertEquals(email, p.getUserDetails().get("Email"));
        assertTrue(p.isLoggedIn());
    }

    /** Empty email, malformed email, empty password, then the server's refusal. */
    @Test
    public void logInChecksAndRefusal() throws Exception {
        // Mixed case, a dot, a hyphen and a digit in the domain. The account is registered, so the
        // app's email check must accept this shape.
        String email = "Awa.D-" + System.nanoTime() + "@Mail.Test-1.fr";
        register(email);
        launch();
        checkSnack(R.id.btnLogin, R.string.strPlzenterEmailAddress);
        type(R.id.ETEmail, "abc");
        checkSnack(R.id.btnLogin, R.string.strPlzvalidEmailAddress);
        // A trailing space must not fail the email check, since the next message expected is the
        // password one.
        type(R.id.ETEmail, email + " ");
        checkSnack(R.id.btnLogin, R.string.strPlzentrthePassword);
        // None of the three failed checks opened a dialog.
        assertNull(ShadowDialog.getLatestDialog());
        type(R.id.ETPassword, "wrong");
        tap(R.id.btnLogin);
        // The server refuses the wrong password, and the snackbar appears only after its reply
        // arrives, hence waitFor.
        waitFor(() -> str(R.string.strInvalidEmailorPassword).equals(snack()));
        assertTrue(screen() instanceof LoginFragment);
        assertFalse(prefs().isLoggedIn());
    }

    /** A login reply that comes after a rotation is dropped, and the restored screen logs in. */
    @Test
    public void logInAfterRotation() throws Exception {
        String email = newEmail();
        register(email);
        launch();
        type(R.id.ETEmail, email);
        type(R.id.ETPassword, PASSWORD);
        // performClick without idling, so the login reply is still pending when the activity is
        // recreated.
        view(R.id.btnLogin).performClick();
        rotate();
        // Nothing is typed again, so the email and password on the restored screen must come from
        // the saved state.
        tap(R.id.btnLogin);
        waitFor(() -> screen() instanceof HomeFragment);
    }

    /** A known email closes the dialog with the "sent" snackbar. */
    @Test
    public void forgotPassword() throws Exception {
        String email = newEmail();
        register(email);
        launch();
        tap(R.id.btnForgotPassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ETEmail)).setText(email.toUpperCase() + " ");
        dialog.findViewById(R.id.btnDone).performClick();
        // The dialog closes only after the reply, so the test waits on isShowing.
        waitFor(() -> !dialog.isShowing());
        assertEquals(str(R.string.strYourpasswordsenttoyourEmailAddress), snack());
    }

    /** Empty and malformed email in the dialog; an unknown email shows the server's msg. */
    @Test
    public void forgotPasswordChecksAndRefusal() throws Exception {
        launch();
        tap(R.id.btnForgotPassword);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText field = dialog.findViewById(R.id.ETEmail);
        // In this dialog, check errors appear in this text view, not in a snackbar.
        TextView error = dialog.findViewById(R.id.tVValidEmail);
        dialog.findViewById(R.id.btnDone).performClick();
        assertEquals(str(R.string.strPlzenterEmailAddress), error.getText().toString());
        field.setText("abc@");
        dialog.findViewById(R.id.btnDone).performClick();
        assertEquals(str(R.string.strValidEmail), error.getText().toString());
        // The failed checks keep the same dialog open; no new one was built.
        assertSame(dialog, ShadowDialog.getLatestDialog());
        String unknown = newEmail();
        // The server's own msg for an unknown email is fetched first and becomes the expected
        // snackbar text.
        String msg = RestClient.get().forgotPassword(unknown).execute().body().get("msg").getAsString();
        field.setText(unknown);
        dialog.findViewById(R.id.btnDone).performClick();
        waitFor(() -> msg.equals(snack()));
        // A refusal leaves the dialog open, unlike the success case.
        assertTrue(dialog.isShowing());
    }

    /** Home as a visitor has no logout button, and the profile button opens login. */
    @Test
    public void continueWithoutLogin() throws Exception {
        launch();
        tap(R.id.btnContinueWithoutLogin);
        waitFor(() -> screen() instanceof HomeFragment);
        // Without a session, home hides the logout button.
        assertFalse(shown(R.id.btnLogOut));
        tap(R.id.imgBtnProfile);
        waitFor(() -> screen() instanceof LoginFragment);
    }

    /** Sign-up, personal info, registration, session, category selection, Done, home. */
    @Test
    public void signUp() throws Exception {
        String email = newEmail();
        launch();
        openPersonalInfo(email);
        Spinner countries = view(R.id.spinnerCountry);
        assertTrue(countries.getAdapter() instanceof CountryAdapter);
        // The country spinner holds one entry per code that Locale.getISOCountries() returns.
        assertEquals(Locale.getISOCountries().length, countries.getAdapter().getCount());
        fillPersonalInfo();
        tap(R.id.btnSave);
        waitFor(() -> screen() instanceof CategorySelectionFragment);
        // Saving both registers the account and opens the session before category selection shows.
        assertTrue(prefs().isLoggedIn());
        assertEquals(email, prefs().getUserDetails().get("Email"));
        assertEquals("France", prefs().getUserDetails().get("Country"));
        // After a sign-up, the category screen hides its back button.
        assertEquals(View.GONE, view(R.id.imgBtnBack).getVisibility());
        RecyclerView list = view(R.id.listViewCategory);
        // Row 1 must be laid out before it can be touched.
        waitFor(() -> list.getChildCount() > 1);
        View row = list.getChildAt(1);
        long t = SystemClock.uptimeMillis();
        // A down and an up event at the same time, 5 px inside the row's top-left corner,
        // delivered through the list's own touch dispatch.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, row.getLeft() + 5, row.getTop() + 5, 0));
        }
        // Lets the click handling update the row before its check mark is read.
        idle(100);
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.imgViewCheck).getVisibility());
        tap(R.id.btnDone);
        waitFor(() -> screen() instanceof HomeFragment);
        // On this server, row 1 is category "2". Done saves that single id, which is read back
        // here through a fresh login.
        assertEquals("2", loginCall(email).getUser().get(0).getUserCategory());
    }

    /** SignUpFragment's five checks in order, each a snackbar, no moving on. */
    @Test
    public void signUpChecks() {
        launch();
        tap(R.id.btnSignUp);
        // A fixed idle, instead of waitFor, lets the fragment transaction run.
        idle(500);
        checkSnack(R.id.btnNext, R.string.strPlzenterEmailAddress);
        // The space inside the address makes it malformed.
        type(R.id.ETEmail, "a b@c.fr");
        checkSnack(R.id.btnNext, R.string.strValidEmail);
        // Surrounding spaces and mixed case pass the email check, so the password is checked next.
        type(R.id.ETEmail, " Jean.D@Mail.Test-1.fr ");
        checkSnack(R.id.btnNext, R.string.strPlzentrthePassword);
        type(R.id.ETPassword, PASSWORD);
        checkSnack(R.id.btnNext, R.string.strPlzConfirmPassword);
        type(R.id.ETConfirmPassword, PASSWORD + "x");
        checkSnack(R.id.btnNext, R.string.strPlzPassworddoesntmatch);
        assertTrue(screen() instanceof SignUpFragment);
    }

    /** Personal info names the first empty field; a taken email shows the server's message. */
    @Test
    public void personalInfoChecksAndTakenEmail() throws Exception {
        String email = newEmail();
        register(email);
        // A second sign-up with the registered email returns the refusal message that the UI must
        // show later.
        String refusal = RestClient.get().postSignUp("application/json", param(email, PASSWORD))
                .execute().body().getMessage();
        launch();
        openPersonalInfo(email);
        // Save names only the first empty field: first name, then last name, then gender.
        checkSnack(R.id.btnSave, R.string.strPlzEnterFirstName);
        type(R.id.ETFirstName, "Jean");
        checkSnack(R.id.btnSave, R.string.strPlzEnterLastName);
        type(R.id.ETLastName, "Dupont");
        checkSnack(R.id.btnSave, R.string.strPlzSelectGender);
        // Fills everything, typing the names again, so only the server's refusal remains.
        fillPersonalInfo();
        tap(R.id.btnSave);
        waitFor(() -> refusal.equals(snack()));
        assertTrue(screen() instanceof PersonalInfoFragment);
        assertFalse(prefs().isLoggedIn());
    }

    /** Home's logout button clears the session and shows login. */
    @Test
    public void logOut() throws Exception {
        String email = newEmail();
        // Writing the user id and a sign-up session before launch makes the app start on home.
        prefs().AddUserId(register(email));
        prefs().createSignupSession(email);
        launch();
        assertTrue(screen() instanceof HomeFragment);
        assertTrue(shown(R.id.btnLogOut));
        tap(R.id.btnLogOut);
        waitFor(() -> screen() instanceof LoginFragment);
        assertFalse(prefs().isLoggedIn());
        // Logout removes the stored UserId as well as the logged-in flag.
        assertNull(prefs().getUserDetails().get("UserId"));
    }
}
