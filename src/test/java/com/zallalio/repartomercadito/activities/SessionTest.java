/*
 * Robolectric tests of the session and connection screens. Saving an API address loads the ERP
 * connection data into SPClass. Login stores the user and the role flags only for a matching user
 * and password, and logout clears them and opens LoginActivity. fromMainMenu reaches a screen the
 * way a user would: it creates MainActivity's options menu, clicks the item, checks which activity
 * was launched and builds that activity from the intent. MoreJobsTest uses it too.
 */
package com.zallalio.repartomercadito.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.application.SPClass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiStub;
import stubs.ErpStub;
import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /** The main screen, already synced, with the menu option chosen; the screen it opens. */
    static <T extends Activity> T fromMainMenu(int option, Class<T> screen) {
        // A stored sync date is set first, so this MainActivity starts as a phone that synced
        // before; the overload below then works the menu.
        SPClass.strSetSP("date_last_sync", "2026-12-17 08:00:00");
        return fromMainMenu(Robolectric.buildActivity(MainActivity.class).setup().get(), option, screen);
    }

    static <T extends Activity> T fromMainMenu(MainActivity main, int option, Class<T> screen) {
        main.onCreateOptionsMenu(new RoboMenu(main));
        shadowOf(main).clickMenuItem(option);
        Intent next = shadowOf(main).getNextStartedActivity();
        // If the option started nothing, next is null and this line fails with a
        // NullPointerException instead of an assertion message.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    @Test
    public void changeConnectionStoresTheErpDataFromTheApi() throws Exception {
        // This test runs its own API server, with the app's version as the minimum, and stores its
        // address in url_api instead of calling setUpPhone.
        ApiStub api = ApiStub.start(Start.versionName());
        // SPClass is constructed on the application before its static setters are used, since no
        // setUpPhone does that here.
        new SPClass(RuntimeEnvironment.getApplication());
        SPClass.strSetSP("url_api", api.url);
        ChangeConnectionActivity screen = fromMainMenu(R.id.nav_option_change_connection, ChangeConnectionActivity.class);
        EditText edtUrlApi = screen.findViewById(R.id.edtUrlApi);
        assertEquals(api.url, edtUrlApi.getText().toString());

        // Text made only of spaces counts as empty: the save is refused with a toast and url_api
        // keeps its value.
        edtUrlApi.setText("  ");
        screen.findViewById(R.id.btnSaveConnection).performClick();
        assertEquals("Escribe la dirección de la API.", ShadowToast.getTextOfLatestToast());
        assertEquals(api.url, SPClass.strGetSP("url_api"));

        edtUrlApi.setText(api.url);
        screen.findViewById(R.id.btnSaveConnection).performClick();
        // Saving asks the API for its connection data off the main thread, so the test waits for
        // the screen to finish.
        Start.waitFor(screen::isFinishing);
        // All five stored values are joined into one string, so a single assertion compares them
        // with the ERP constants the API sent.
        assertEquals(ErpStub.IP + ":" + ErpStub.PORT + "/" + ErpStub.DATABASE + " " + ErpStub.USER + " " + ErpStub.PASSWORD,
                SPClass.strGetSP("ip") + ":" + SPClass.strGetSP("port") + "/" + SPClass.strGetSP("database") + " "
                        + SPClass.strGetSP("user_db") + " " + SPClass.strGetSP("password_db"));
        assertEquals(".activities.MainActivity", Screens.nextStartedName());
    }

    @Test
    public void loginStoresTheUserOnlyWithGoodCredentials() throws Exception {
        // User 0 means nobody is logged in; a failed attempt must leave that same value.
        Start.setUpPhone(0, false);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtUser)).setText("mlopez");
        login.findViewById(R.id.btnEnter).performClick();
        assertEquals("Escribe tu usuario y tu contraseña.", ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.edtPassword)).setText("reparto7");
        login.findViewById(R.id.btnEnter).performClick();
        assertEquals("Usuario o contraseña incorrectos.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, SPClass.intGetSP("user"));
        assertNull(Screens.nextStartedName());

        ((EditText) login.findViewById(R.id.edtPassword)).setText("reparto9");
        login.findViewById(R.id.btnEnter).performClick();
        // User 9 signs in with both role flags set, and then MainActivity starts.
        assertEquals(9, SPClass.intGetSP("user"));
        assertEquals(true, SPClass.boolGetSP("isSupervisor"));
        assertEquals(true, SPClass.boolGetSP("isSuperUser"));
        assertEquals(".activities.MainActivity", Screens.nextStartedName());
    }

    @Test
    public void logoutClearsTheSessionAndOpensLogin() throws Exception {
        Start.setUpPhone(9, true);
        SPClass.boolSetSP("isSuperUser", true);
        SPClass.boolSetSP("modeSupervisor", true);
        AccountActivity account = fromMainMenu(R.id.menu_option_account, AccountActivity.class);
        assertEquals("Usuario: 9\nSupervisor", ((TextView) account.findViewById(R.id.txtAccount)).getText().toString());

        account.findViewById(R.id.btnLogout).performClick();
        assertEquals(0, SPClass.intGetSP("user"));
        assertFalse(SPClass.boolGetSP("isSupervisor") || SPClass.boolGetSP("isSuperUser") || SPClass.boolGetSP("modeSupervisor"));
        assertEquals(".activities.LoginActivity", Screens.nextStartedName());
    }
}
