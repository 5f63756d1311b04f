/*
 * Robolectric tests of the version check at start, the about and restore screens, taking and
 * uploading a photo, the two map hand-offs and reopening a stored shipment. Each test readies the
 * phone through Start.setUpPhone or Screens.synced, opens activities with open, and reads launches
 * with started. started takes each intent off the application's queue, so every call sees the next
 * launch or null. choose and route pair a click on an invoice list with that read. Results are
 * checked in Realm, in SPClass preferences, in toasts and in the ERP rows that DeliveriesTest.erp
 * returns.
 */
package com.zallalio.repartomercadito.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.application.FunctionsApp;
import com.zallalio.repartomercadito.application.SPClass;
import com.zallalio.repartomercadito.models.Fotos_Embarques;
import com.zallalio.repartomercadito.models.Relaciones_Embarque;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Start;

/** Version check, about, restore, photos, maps and reopening the shipment that was open. */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    /**
     * setup() takes the activity through create, start and resume, so its views exist and the work
     * begun in onCreate has started on return; a null intent is passed for a plain start.
     */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static Intent started() {
        return Screens.nextStarted();
    }

    /** Long-presses an invoice row, picks a choice of its dialog and returns what that starts. */
    static Intent choose(EmbarkActivity invoices, int position, int choice) {
        // Laying out the list first makes the view holder exist; for choose(invoices, 1, 0) the
        // second row is long-pressed.
        Screens.row(invoices.findViewById(R.id.recyclerViewDetails), position).itemView.performLongClick();
        // choice is an item index in the dialog the long-press showed: in these tests 0 opened
        // PhotosActivity and 1 opened MapsActivity.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
        return started();
    }

    static Intent route(EmbarkActivity invoices) {
        invoices.findViewById(R.id.fbtnMap).performClick();
        return started();
    }

    @Test
    public void versionBelowTheMinimumOpensTheUpdateScreen() throws Exception {
        // This is driver 7 without the supervisor flag; the stored sync date marks a phone that
        // synced before, unlike the "ND" a restore leaves, after which the next start syncs again.
        Start.setUpPhone(7, false);
        SPClass.strSetSP("date_last_sync", "2026-12-17 08:00:00");
        MainActivity atMinimum = open(MainActivity.class, null);
        // A launch that never happens can't be awaited, so the version answer gets ten turns of 50
        // ms, about half a second, to arrive and run before the test checks that nothing happened.
        for (int i = 0; i < 10; i++) { // the API's answer comes back on the main looper
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(atMinimum.isFinishing());
        assertNull(started());

        // 1.0.1 is above the app's 1.0.0 named in the expected message, so this start must finish
        // MainActivity and open UpdateAppActivity.
        Start.api.minVersion = "1.0.1";
        MainActivity below = open(MainActivity.class, null);
        Start.waitFor(below::isFinishing);
        Intent update = started();
        assertEquals(UpdateAppActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("La versión 1.0.0 de la aplicación ya no es vigente. Actualiza la aplicación para continuar.",
                ((TextView) open(UpdateAppActivity.class, update).findViewById(R.id.txtMessage)).getText().toString());
    }

    @Test
    public void aboutFinishesTheMainScreenEvenAfterACustomersVisitAndBackReturnsToIt() throws Exception {
        MainActivity main = Screens.synced();
        Screens.row(main.findViewById(R.id.recyclerViewRelations), 0).itemView.performClick();
        CustomersActivity customers = open(CustomersActivity.class, started());

        AboutActivity about = SessionTest.fromMainMenu(main, R.id.menu_option_about, AboutActivity.class);
        assertTrue(main.isFinishing());
        assertFalse(customers.isFinishing());
        assertEquals("Reparto Mercadito\nVersión 1.0.0", ((TextView) about.findViewById(R.id.txtMessage)).getText().toString());
        // Main has already finished, so back starts a new MainActivity instead of returning to
        // one.
        about.onBackPressed();
        assertTrue(about.isFinishing());
        assertEquals(MainActivity.class.getName(), started().getComponent().getClassName());
    }

    @Test
    public void restoreClearsTheLocalTablesAndTheNextStartSyncsAgain() throws Exception {
        RestoreDBActivity restore = SessionTest.fromMainMenu(Screens.synced(), R.id.menu_option_restore_db, RestoreDBActivity.class);
        restore.findViewById(R.id.btnRestore).performClick();
        assertEquals(0, Realm.getDefaultInstance().where(Relaciones_Embarque.class).findAll().size());
        assertEquals("ND", SPClass.strGetSP("date_last_sync"));

        // MainActivity is opened from the intent that restore started; with "ND" stored it syncs,
        // and driver 7's two shipments come back.
        open(MainActivity.class, started());
        Screens.alert("Sincronización terminada", null);
        assertEquals(2, Realm.getDefaultInstance().where(Relaciones_Embarque.class).findAll().size());
    }

    @Test
    public void photosNeedTheStoragePermission() throws Exception {
        Screens.synced();
        PhotosActivity photos = open(PhotosActivity.class, choose(DeliveriesTest.invoices(1001), 1, 0));
        assertTrue(photos.isFinishing());
        assertEquals("Activa el permiso de Almacenamiento, regresa y abre de nuevo esta sección.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoIsStoredUploadedAndRecordedOnTheErp() throws Exception {
        Screens.synced();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        PhotosActivity photos = open(PhotosActivity.class, choose(DeliveriesTest.invoices(1001), 1, 0));
        photos.findViewById(R.id.btnTakePhoto).performClick();
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());

        // The camera result carries its picture as a Bitmap in the data extra, as
        // ACTION_IMAGE_CAPTURE does for a thumbnail; a small 8 by 6 image keeps the encoded text
        // short.
        Bitmap picture = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        shadowOf(photos).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        Start.waitFor(() -> "Foto subida con éxito.".equals(ShadowToast.getTextOfLatestToast()));

        Fotos_Embarques stored = Realm.getDefaultInstance().where(Fotos_Embarques.class).equalTo("id", 1).findAll().get(0);
        String url = DeliveriesTest.erp(1).get("url");
        // The first stored image is numbered 1, so the ERP row holds the API URL followed by
        // mercadito/images/1.png.
        assertEquals(Start.api.url + "mercadito/images/1.png", url);
        // Line breaks are removed from the Base64 text kept in Realm because the plain Java
        // encoder writes none; after that it must equal the bytes the API received.
        assertEquals(stored.getFoto().replace("\n", ""), java.util.Base64.getEncoder().encodeToString(Start.api.images.get("mercadito/images/1.png")));
        assertEquals(2, new FunctionsApp(photos).getNextIdPhoto());
    }

    @Test
    public void mapsHandThePlaceAndTheRouteToTheMapApp() throws Exception {
        Screens.synced();
        EmbarkActivity invoices = DeliveriesTest.invoices(1002);
        MapsActivity place = open(MapsActivity.class, choose(invoices, 0, 1));
        // The label in q is the place's name, percent-encoded as UTF-8, so an accented letter
        // becomes a byte pair such as %C3%A9.
        assertEquals("geo:25.6802,-100.3091?q=25.6802,-100.3091(Jos%C3%A9%20Trevi%C3%B1o)", started().getDataString());
        assertTrue(place.isFinishing());

        MapsRouteActivity route = open(MapsRouteActivity.class, route(invoices));
        assertEquals("https://www.google.com/maps/dir/25.6751,-100.3185/25.6751,-100.3185/25.6802,-100.3091", started().getDataString());
        assertTrue(route.isFinishing());

        // Shipment 999 has no points, so the route screen launches nothing and explains why in a
        // toast.
        open(MapsRouteActivity.class, route(open(EmbarkActivity.class, new Intent().putExtra("nEmbarque", 999))));
        assertNull(started());
        assertEquals("El embarque no tiene puntos para trazar la ruta.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theShipmentThatWasOpenReopensAtStart() throws Exception {
        Start.setUpPhone(7, false);
        SPClass.strSetSP("date_last_sync", "2026-12-17 08:00:00");
        SPClass.intSetSP("nEmbark", 502);
        open(MainActivity.class, null);
        Intent customers = started();
        assertEquals(CustomersActivity.class.getName(), customers.getComponent().getClassName());
        assertEquals(502, customers.getIntExtra("nEmbarque", 0));
    }
}
