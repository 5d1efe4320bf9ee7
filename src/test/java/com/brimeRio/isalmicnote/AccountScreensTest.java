/*
 * Drives the account screens under Robolectric: login, signin, loginsubmit, Subscription_pininput,
 * SettingsActivity, UNSUB and unsubpinsubmit, plus the JSONParser behind them. Each test sets the
 * SIM country or stored account data, types and clicks, then waits for a toast, a started activity
 * or a closed progress dialog. It checks the "account" preferences and the subscription state the
 * server reports through post(). The server, waitUntil, waitForStart, post and subscribe come from
 * AppTestBase.
 */
package com.brimeRio.isalmicnote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.brimeRio.Subscription_pininput;
import com.brimeRio.isalmicnote.prayertimings.SettingsActivity;
import com.mmt.alsirat.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

/** The account screens, through the subscription server's stand-in. */
public class AccountScreensTest extends AppTestBase {
    private final Application app = ApplicationProvider.getApplicationContext();

    /**
     * The preferences file the screens store the number and PIN in; mode 0 is MODE_PRIVATE.
     */
    private SharedPreferences account() {
        return app.getSharedPreferences("account", 0);
    }

    /**
     * login, signin and UNSUB pick the dial code from the SIM country, so this must run before
     * they are built.
     */
    private void simCountry(String iso) {
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimCountryIso(iso);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void type(android.app.Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static void click(android.app.Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Waits for the toast instead of asserting at once, because it appears only after a server
     * reply.
     */
    private static void waitForToast(String text) {
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void waitForClose(Dialog progress) {
        waitUntil("the progress dialog to close", () -> !progress.isShowing());
    }

    /**
     * Two requests to different endpoints must each return their own fields, minDisc from the
     * first and unsub from the second.
     */
    @Test
    public void aParserAnswersEachRequestWithItsOwnReply() throws Exception {
        JSONParser parser = new JSONParser();
        HashMap<String, String> params = new HashMap<>();
        params.put("lang", "en");
        assertEquals("Subscription: 1.5 EGP a day", parser.makeHttpRequest(
                "https://portal.example/he/egypt/getDisclamer.php", "POST", params).getString("minDisc"));
        assertEquals(0, parser.makeHttpRequest(
                "https://portal.example/he/egypt/checkunsub.php", "POST", params).getInt("unsub"));
    }

    /**
     * makeHttpsRequest gives null for a plain http URL and for one with no scheme. makeHttpRequest
     * gives null for one with no scheme, with POST or GET.
     */
    @Test
    public void aRequestThatCannotBeOpenedGivesNull() {
        HashMap<String, String> params = new HashMap<>();
        params.put("lang", "en");
        assertNull(new JSONParser().makeHttpsRequest("http://portal.example/he/egypt/getDisclamer.php", "POST", params));
        assertNull(new JSONParser().makeHttpsRequest("portal.example/he/egypt/getDisclamer.php", "GET", params));
        assertNull(new JSONParser().makeHttpRequest("portal.example/he/egypt/getDisclamer.php", "POST", params));
        assertNull(new JSONParser().makeHttpRequest("portal.example/he/egypt/getDisclamer.php", "GET", params));
    }

    /**
     * With an SA SIM, the code field holds 966 and the spinner shows SA +966. An empty number and
     * a short one both give the same prompt. Typing 0501234567 saves 966501234567, dropping the
     * leading 0, and the server then has a PIN for it.
     */
    @Test
    public void loginSubscribesANumberFromTheSimCountry() throws Exception {
        simCountry("sa");
        login screen = Robolectric.buildActivity(login.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(text(screen, R.id.editTextcode), text(screen, R.id.editTextcode).contains("966"));
        assertEquals("SA +966", ((Spinner) screen.findViewById(R.id.spinner_new)).getSelectedItem());
        waitUntil("the disclaimer", () -> text(screen, R.id.miniDisclamer).length() > 0);

        click(screen, R.id.subscribe);
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.editTextphone, "5012");
        // Clears the earlier toast, so the next assertion proves a new toast was shown.
        ShadowToast.reset();
        click(screen, R.id.subscribe);
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.editTextphone, "0501234567");
        click(screen, R.id.subscribe);
        waitForStart(MainActivity.class);
        // The plus is stripped because the stored number may carry one.
        assertEquals("966501234567", account().getString("phonenumber", "").replace("+", ""));
        assertTrue(server.lastPin("966501234567") != null);
    }

    /**
     * An Egyptian number is not subscribed in the app. It opens a web page through ACTION_VIEW,
     * with the language passed as lang.
     */
    @Test
    public void loginSendsEgyptianNumbersToTheOperatorsPage() {
        simCountry("eg");
        login screen = Robolectric.buildActivity(login.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("+20", text(screen, R.id.editTextcode));
        type(screen, R.id.editTextphone, "1001234567");
        click(screen, R.id.subscribe);
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://portal.example/he/egypt/newdesign/he.php?lang=en", page.getDataString());
    }

    @Test
    public void signInWithTheSignInPin() throws Exception {
        subscribe("966501234567");
        simCountry("sa");
        login start = Robolectric.buildActivity(login.class).setup().get();
        click(start, R.id.signin);
        // The signin button only starts the signin screen.
        assertEquals(signin.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        signin screen = Robolectric.buildActivity(signin.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        click(screen, R.id.subscribe);
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.editTextphone, "0501234567");
        click(screen, R.id.subscribe);
        Intent pinScreen = waitForStart(loginsubmit.class);
        // loginsubmit receives the PIN the server issued as its pincode extra.
        assertEquals(server.lastPin("966501234567"), pinScreen.getStringExtra("pincode"));

        loginsubmit submit = Robolectric.buildActivity(loginsubmit.class, pinScreen).setup().get();
        assertEquals("+966501234567", text(submit, R.id.Textphone));
        waitUntil("the disclaimer", () -> text(submit, R.id.disclamer1).length() > 0);
        click(submit, R.id.buttonrequestactivsetcode);
        assertEquals("Please enter the pin code received by sms", ShadowToast.getTextOfLatestToast());
        type(submit, R.id.Textcode, "1");
        click(submit, R.id.buttonrequestactivsetcode);
        // The dialog is taken right after the click, so the test can later check that this same
        // progress dialog closes.
        Dialog progress = ShadowDialog.getLatestDialog();
        waitForToast("ERROR pin code on signup");
        // A wrong PIN reopens the screen in place, with the same number and expected PIN.
        Intent again = waitForStart(loginsubmit.class);
        assertTrue(submit.isFinishing());
        assertEquals(server.lastPin("966501234567"), again.getStringExtra("pincode"));
        waitForClose(progress);
        // The retry screen is built from the reopening intent, so it carries the same number and
        // expected PIN.
        loginsubmit retry = Robolectric.buildActivity(loginsubmit.class, again).setup().get();
        type(retry, R.id.Textcode, server.lastPin("966501234567"));
        click(retry, R.id.buttonrequestactivsetcode);
        waitForStart(MainActivity.class);
    }

    /**
     * An unsubscribed number leads back to login, and the progress dialog must still close.
     */
    @Test
    public void signInRefusesANumberThatIsNotSubscribed() {
        simCountry("sa");
        signin screen = Robolectric.buildActivity(signin.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(screen, R.id.editTextphone, "0501234567");
        click(screen, R.id.subscribe);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitForStart(login.class);
        waitForClose(progress);
    }

    /**
     * Requests a PIN for the number and stores it as phonenumber, the state Subscription_pininput
     * opens from. The screen must show the number exactly as stored.
     */
    private Subscription_pininput pinInput(String number) throws Exception {
        post("subphonerequest.php", "phonen", number);
        account().edit().putString("phonenumber", number).commit();
        Subscription_pininput screen = Robolectric.buildActivity(Subscription_pininput.class).setup().get();
        assertEquals(number, text(screen, R.id.Textphone));
        return screen;
    }

    @Test
    public void subscriptionPinTellsOfMissingCreditUntilTheNumberIsPaid() throws Exception {
        Subscription_pininput screen = pinInput("966501234567");
        waitUntil("the disclaimer", () -> text(screen, R.id.disclamer1).length() > 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.resend).getVisibility());
        click(screen, R.id.buttonrequestactivsetcode);
        assertEquals("Empty pin code", ShadowToast.getTextOfLatestToast());

        type(screen, R.id.Textcode, "1");
        click(screen, R.id.buttonrequestactivsetcode);
        // Runs main-looper work that falls due within the next two seconds, such as posts delayed
        // after the reply.
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        waitForToast("ERROR pin code");

        type(screen, R.id.Textcode, server.lastPin("966501234567"));
        click(screen, R.id.buttonrequestactivsetcode);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        // A correct PIN for an unpaid number returns to login with the credit message.
        waitForStart(login.class);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        assertEquals("You do not have enough credit, please fill in your line and try again later",
                ShadowToast.getTextOfLatestToast());

        // Once the number is paid, the same PIN reaches MainActivity, stores phone and pincode,
        // and checkisactive1 reports 1.
        server.markPaid("966501234567");
        Subscription_pininput again = Robolectric.buildActivity(Subscription_pininput.class).setup().get();
        type(again, R.id.Textcode, server.lastPin("966501234567"));
        click(again, R.id.buttonrequestactivsetcode);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        waitForStart(MainActivity.class);
        assertEquals("966501234567", account().getString("phone", null));
        assertEquals(server.lastPin("966501234567"), account().getString("pincode", null));
        assertEquals(1, post("checkisactive1.php", "phonen", "966501234567").getInt("success"));
    }

    /**
     * A number starting with 20 must confirm the subscription in a dialog before the PIN is
     * accepted.
     */
    @Test
    public void egyptianNumbersConfirmTheSubscriptionFirst() throws Exception {
        Subscription_pininput screen = pinInput("201001234567");
        server.markPaid("201001234567");
        type(screen, R.id.Textcode, server.lastPin("201001234567"));
        click(screen, R.id.buttonrequestactivsetcode);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith("You are about to subscribe"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForStart(MainActivity.class);
    }

    @Test
    public void subscriptionPinCanBeResentOrTheNumberChanged() throws Exception {
        Subscription_pininput screen = pinInput("966501234567");
        click(screen, R.id.resend);
        waitForStart(Subscription_pininput.class);
        assertEquals("pincode requested", ShadowToast.getTextOfLatestToast());
        // After a resend, checkisactive1 reports 2; after restart it reports 0.
        assertEquals(2, post("checkisactive1.php", "phonen", "966501234567").getInt("success"));

        click(screen, R.id.restart);
        waitForStart(login.class);
        assertEquals(0, post("checkisactive1.php", "phonen", "966501234567").getInt("success"));
    }

    @Test
    public void unsubscribeFromTheSettings() throws Exception {
        subscribe("966501234567");
        account().edit().putString("phonenumber", "966501234567").putString("phone", "966501234567").commit();
        // The settings screen's SettingsDialog reads the language from GlobalValue.prefs, so prefs
        // must exist before the screen is built.
        GlobalValue.prefs = new FruitySharedPreferences(app);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Dismisses the dialog the settings screen shows on start.
        ShadowDialog.getLatestDialog().dismiss();
        // logout becomes visible only after the checkunsub reply.
        waitUntil("checkunsub", () -> settings.findViewById(R.id.logout).getVisibility() == View.VISIBLE);
        click(settings, R.id.logout);
        assertEquals(UNSUB.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        simCountry("sa");
        UNSUB unsub = Robolectric.buildActivity(UNSUB.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.logout), ((Button) unsub.findViewById(R.id.subscribe)).getText().toString());
        click(unsub, R.id.subscribe);
        assertEquals("Please enter your phone number", ShadowToast.getTextOfLatestToast());
        // A number other than the subscribed one gives the error toast and reopens UNSUB.
        type(unsub, R.id.editTextphone, "0509999999");
        click(unsub, R.id.subscribe);
        Dialog progress = ShadowDialog.getLatestDialog();
        waitForToast(app.getString(R.string.error));
        waitForStart(UNSUB.class);
        waitForClose(progress);

        unsub = Robolectric.buildActivity(UNSUB.class).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        type(unsub, R.id.editTextphone, "0501234567");
        click(unsub, R.id.subscribe);
        waitForStart(unsubpinsubmit.class);

        unsubpinsubmit submit = Robolectric.buildActivity(unsubpinsubmit.class).setup().get();
        assertEquals("+966501234567", text(submit, R.id.Textphone));
        type(submit, R.id.Textcode, "1");
        click(submit, R.id.buttonrequestactivsetcode);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        waitForToast("ERROR pin code");
        type(submit, R.id.Textcode, server.lastPin("966501234567"));
        click(submit, R.id.buttonrequestactivsetcode);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        waitForStart(login.class);
        // A successful unsubscribe empties the account preferences, and the server then reports 0.
        assertTrue(account().getAll().isEmpty());
        assertEquals(0, post("checkisactive1.php", "phonen", "966501234567").getInt("success"));
    }

    /**
     * A number starting with 20 must confirm in a dialog before the unsubscribe PIN is sent.
     */
    @Test
    public void egyptianNumbersConfirmTheUnsubscribePinFirst() {
        account().edit().putString("phonenumber", "201001234567").commit();
        unsubpinsubmit submit = Robolectric.buildActivity(unsubpinsubmit.class).setup().get();
        type(submit, R.id.Textcode, "1234");
        click(submit, R.id.buttonrequestactivsetcode);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shadowOf(confirm).getMessage()).startsWith("You are about to"));
    }
}
