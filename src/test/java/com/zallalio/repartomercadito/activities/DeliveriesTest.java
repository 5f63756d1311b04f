/*
 * Robolectric tests that drive the delivery screens and compare two copies of each invoice. One
 * copy is the ERP row, read through erp(detalle); the other is the phone's Realm row, read through
 * phone(folio). Most tests begin from Screens.synced() and then grant permissions with permit.
 * They follow each step by building the activity named in the intent that Screens.nextStarted()
 * returns. Detalle 1 pairs with folio 9001, 2 with 9002 and 3 with 9003; customer 1001 holds the
 * first two and 1002 holds the third.
 */
package com.zallalio.repartomercadito.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.application.SPClass;
import com.zallalio.repartomercadito.models.Clientes_Embarques;
import com.zallalio.repartomercadito.models.Detalles_Relaciones;

import io.realm.Realm;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiStub;
import stubs.ErpStub;
import stubs.Start;

/**
 * Native graphics draws real pixels, which swipeLeftSignsOneInvoice needs for the bitmap
 * comparison in its sameAs check.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DeliveriesTest {

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The invoices screen of a customer stop, as the customers screen opens it. */
    static EmbarkActivity invoices(int cliente) {
        // These are the same extras the customers screen puts in. setup() runs the activity
        // through create, start and resume.
        Intent intent = new Intent(app(), EmbarkActivity.class).putExtra("nEmbarque", 501).putExtra("nCliente", cliente)
                .putExtra("nAgente", 20).putExtra("nDomicilio", 1).putExtra("cFecha", "2026-12-17");
        return Robolectric.buildActivity(EmbarkActivity.class, intent).setup().get();
    }

    /** Grants the permissions, with the network location on as on a driver's phone. */
    static void permit(String... permissions) {
        // A granted permission on the application makes ContextCompat.checkSelfPermission return
        // PERMISSION_GRANTED, which BaseApp.statusPermissionUbication reads.
        shadowOf(app()).grantPermissions(permissions);
        // BaseApp.getLastLocation asks only the network provider, so that provider is switched on
        // here.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
    }

    static void swipe(EmbarkActivity screen, int position, int direction) {
        // Calls the screen's swipe callback directly with the row's ViewHolder, instead of
        // dragging. The direction is ItemTouchHelper.LEFT or RIGHT.
        screen.simpleCallback.onSwiped(Screens.row(screen.findViewById(R.id.recyclerViewDetails), position), direction);
    }

    static Detalles_Relaciones phone(int folio) {
        // get(0) throws when no row has the folio, and with several matches it takes the first.
        return Realm.getDefaultInstance().where(Detalles_Relaciones.class).equalTo("folio", folio).findAll().get(0);
    }

    static Map<String, String> erp(int detalle) {
        // The ERP row holds its values as strings, so detalle is turned into text before the
        // comparison. Later tests change the ERP state by calling put on the map returned here.
        return Start.erp.rows("detalles", d -> d.get("detalle").equals(String.valueOf(detalle))).get(0);
    }

    /** Opens the signature screen that the last started intent asks for, signs and sends. */
    static SignaturePadActivity signAndSend() throws InterruptedException {
        // Works on the last intent started, so the step before must have started the signature
        // screen.
        SignaturePadActivity pad = sign(Screens.nextStarted());
        // The screen finishes only after a successful send, so a failed send leaves this waiting.
        Start.waitFor(pad::isFinishing);
        return pad;
    }

    static SignaturePadActivity sign(Intent intent) {
        SignaturePadActivity pad = Robolectric.buildActivity(SignaturePadActivity.class, intent).setup().get();
        SignaturePad signature = pad.findViewById(R.id.signature_pad);
        // Draws one stroke: down at (40,40), ten moves 20 ms apart, then up at t+220. When i is 10
        // the move reaches (240,140), the same point where the stroke is released.
        long t = SystemClock.uptimeMillis();
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
        for (int i = 1; i <= 10; i++)
            signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 40 + 20 * i, 40 + 10 * i, 0));
        signature.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, 240, 140, 0));
        // Sending is bound to a long click, not a plain click.
        pad.findViewById(R.id.btnSend).performLongClick();
        return pad;
    }

    @Test
    public void tapsOpenCustomersInvoicesAndArticles() throws Exception {
        MainActivity main = Screens.synced();
        Screens.row(main.findViewById(R.id.recyclerViewRelations), 1).itemView.performClick();
        CustomersActivity customers = Robolectric.buildActivity(CustomersActivity.class, Screens.nextStarted()).setup().get();
        // The second shipment row opens shipment 501.
        assertEquals("Embarque 501", customers.getTitle().toString());

        Screens.row(customers.findViewById(R.id.recyclerViewCustomers), 0).itemView.performClick();
        EmbarkActivity invoices = Robolectric.buildActivity(EmbarkActivity.class, Screens.nextStarted()).setup().get();
        RecyclerView list = invoices.findViewById(R.id.recyclerViewDetails);
        // Customer 1001 has two invoices, detalles 1 and 2.
        assertEquals(2, list.getAdapter().getItemCount());

        // Row 1 is folio 9001 (FAC 9001) and row 0 is folio 9002, the order that
        // swipeLeftSignsOneInvoice relies on.
        Screens.row(list, 1).itemView.performClick();
        ArticlesDetailActivity articles = Robolectric.buildActivity(ArticlesDetailActivity.class, Screens.nextStarted()).setup().get();
        assertEquals("FAC 9001", articles.getTitle().toString());
        RecyclerView.ViewHolder first = Screens.row(articles.findViewById(R.id.recyclerViewArticles), 0);
        assertEquals("ARZ-1K · Arroz 1 kg", ((TextView) first.itemView.findViewById(R.id.txtTitle)).getText().toString());
        // The detail line shows the quantity followed by the unit.
        assertEquals("4 Caja", ((TextView) first.itemView.findViewById(R.id.txtDetail)).getText().toString());
        assertEquals(2, ((RecyclerView) articles.findViewById(R.id.recyclerViewArticles)).getAdapter().getItemCount());
    }

    @Test
    public void swipeLeftSignsOneInvoice() throws Exception {
        Screens.synced();
        ApiStub api = Start.api;
        permit(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Swiping row 0, folio 9002, to the left signs that single invoice.
        swipe(invoices(1001), 0, ItemTouchHelper.LEFT);
        SignaturePadActivity pad = signAndSend();

        assertEquals("Todo guardado con éxito.", ShadowToast.getTextOfLatestToast());
        // The ERP stores the picture's full URL. Removing the api.url prefix gives the key under
        // which the API kept the uploaded bytes.
        String url = erp(2).get("url");
        assertEquals("Completo", erp(2).get("recibio"));
        assertEquals("En Reparto", erp(1).get("recibio"));
        byte[] image = api.images.get(url.substring(api.url.length()));
        // The uploaded picture must match, pixel for pixel, the signature drawn on the pad.
        assertTrue(BitmapFactory.decodeByteArray(image, 0, image.length).sameAs(((SignaturePad) pad.findViewById(R.id.signature_pad)).getSignatureBitmap()));
        assertEquals("Completo", phone(9002).getRecibio());
        assertTrue(phone(9002).isEnviado());
        // Only the swiped invoice changes; 9001 stays on the phone as in the ERP.
        assertEquals("En Reparto", phone(9001).getRecibio());
    }

    @Test
    public void saveSignsEveryInvoiceOfTheStopAndRemovesIt() throws Exception {
        Screens.synced();
        permit(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Save signs every invoice of the stop, so one signature and one URL are shared by
        // detalles 1 and 2.
        invoices(1001).findViewById(R.id.btnSave).performClick();
        signAndSend();

        assertEquals("Completo Completo", erp(1).get("recibio") + " " + erp(2).get("recibio"));
        assertTrue(erp(1).get("url").equals(erp(2).get("url")) && erp(1).get("url").startsWith("http://127.0.0.1:"));
        assertEquals("Completo Completo", phone(9001).getRecibio() + " " + phone(9002).getRecibio());
        // Once both are sent, the stop's customer row is removed and the customers screen of
        // shipment 501 is opened again.
        assertEquals(0, Realm.getDefaultInstance().where(Clientes_Embarques.class).equalTo("cliente", 1001).findAll().size());
        Intent customers = Screens.nextStarted();
        assertEquals(CustomersActivity.class.getName(), customers.getComponent().getClassName());
        assertEquals(501, customers.getIntExtra("nEmbarque", 0));
    }

    @Test
    public void aFailedSendIsShownAndLeavesTheStopToSendAgain() throws Exception {
        Screens.synced();
        permit(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        invoices(1001).findViewById(R.id.btnSave).performClick();
        Intent stop = Screens.nextStarted();

        // Three failures follow one after another. First the API path is changed; because
        // MDSClient.getInstance rebuilds its client whenever the stored url_api differs, the next
        // send goes to that path.
        SPClass.strSetSP("url_api", Start.api.url + "caido/");
        SignaturePadActivity pad = sign(stop);
        AlertDialog shown = Screens.alert("Errores", null);
        assertFalse(pad.isFinishing());
        assertEquals("En Reparto En Reparto", erp(1).get("recibio") + " " + phone(9001).getRecibio());

        SPClass.strSetSP("url_api", Start.api.url);
        // BaseApp.connect reads password_db on every call, so the next ERP connection is refused.
        SPClass.strSetSP("password_db", "otra");
        pad = sign(stop);
        shown = Screens.alert("Errores", shown);
        assertFalse(pad.isFinishing());
        assertEquals("En Reparto En Reparto", erp(1).get("recibio") + " " + phone(9001).getRecibio());

        SPClass.strSetSP("password_db", ErpStub.PASSWORD);
        // The ERP row is changed in place, so the ERP now holds detalle 1 as already delivered.
        erp(1).put("recibio", "Completo");
        pad = sign(stop);
        Screens.alert("Errores", shown);
        assertFalse(pad.isFinishing());
        // Detalle 2 is stored as Completo, while 9001 keeps En Reparto because the ERP did not
        // accept it.
        assertEquals("En Reparto Completo", phone(9001).getRecibio() + " " + phone(9002).getRecibio());
        // The stop stays on the phone while any of its invoices is not accepted, so it can be sent
        // again.
        assertEquals(1, Realm.getDefaultInstance().where(Clientes_Embarques.class).equalTo("cliente", 1001).findAll().size());
    }

    @Test
    public void swipeRightSavesTheCommentOfANotDeliveredInvoice() throws Exception {
        Screens.synced();
        permit(Manifest.permission.ACCESS_FINE_LOCATION);
        swipe(invoices(1002), 0, ItemTouchHelper.RIGHT);
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, Screens.nextStarted()).setup().get();

        comments.findViewById(R.id.btnSaveComment).performClick();
        // An empty reason is refused with a toast, and the ERP is left as it was.
        assertEquals("Escribe el motivo por el que no se entregó.", ShadowToast.getTextOfLatestToast());
        assertEquals("En Reparto", erp(3).get("recibio"));

        ((EditText) comments.findViewById(R.id.edtComment)).setText("Negocio cerrado");
        comments.findViewById(R.id.btnSaveComment).performClick();
        // Swiping right stores Reembarcar together with the reason, both in the ERP and on the
        // phone.
        assertEquals("Reembarcar Negocio cerrado", erp(3).get("recibio") + " " + erp(3).get("comentarios"));
        assertEquals("Reembarcar Negocio cerrado", phone(9003).getRecibio() + " " + phone(9003).getComentarios());
        assertTrue(phone(9003).isEnviado());
        assertTrue(comments.isFinishing());
    }

    @Test
    public void swipesAreRefusedForDeliveredInvoicesAndWithoutLocation() throws Exception {
        // Builds its own data in place of Screens.synced(): invoice 1002's row 0 is already
        // delivered in it, and the main screen's sync must end first.
        Start.setUpPhone(7, false);
        SPClass.boolSetSP("bAllDataDistribution", true);
        Robolectric.buildActivity(MainActivity.class).setup();
        Screens.alert("Sincronización terminada", null);
        permit(Manifest.permission.ACCESS_FINE_LOCATION);

        EmbarkActivity screen = invoices(1002);
        RecyclerView list = screen.findViewById(R.id.recyclerViewDetails);
        // A delivered invoice refuses a left swipe, keeps both rows and starts no screen.
        swipe(screen, 0, ItemTouchHelper.LEFT);
        assertEquals("Detalle ya Entregado o marcado con Problema al Entregar.", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(1, list.getItemDecorationCount());
        assertNull(Screens.nextStarted());

        // With location denied, the right swipe on row 1 is refused before any screen starts.
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        swipe(screen, 1, ItemTouchHelper.RIGHT);
        assertEquals("No está activado el permiso de Ubicación", ShadowToast.getTextOfLatestToast());
        assertNull(Screens.nextStarted());
    }

    @Test
    public void anEmptySignatureSendsNothingAndClosingStopsTheLocationUpdates() throws Exception {
        Screens.synced();
        permit(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(app(), SignaturePadActivity.class).putExtra("nEmbarque", 501).putExtra("nFolio", 9001);
        ActivityController<SignaturePadActivity> screen = Robolectric.buildActivity(SignaturePadActivity.class, intent).setup();
        SignaturePadActivity pad = screen.get();
        pad.findViewById(R.id.btnSend).performLongClick();
        // Runs pending main-thread work so the snackbar is in the view tree before shows searches
        // it.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(shows(pad.findViewById(android.R.id.content), "Por favor, firme en el recuadro blanco."));
        assertFalse(pad.isFinishing());
        assertEquals("En Reparto", erp(1).get("recibio"));

        pad.findViewById(R.id.imgIcoBack).performClick();
        // Drives the screen to destroy. The pad had registered itself for location updates and
        // must no longer be among the listeners.
        screen.pause().stop().destroy();
        assertFalse(shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).getLocationUpdateListeners().contains(pad));
    }

    @Test
    public void anErpAnsweringExitoZeroLeavesThePhonesInvoice() throws Exception {
        Screens.synced();
        // detalle 3 is already delivered in the ERP, so the save of the comment is refused.
        erp(3).put("recibio", "Completo");
        Intent intent = new Intent(app(), CommentsActivity.class).putExtra("nEmbarque", 501).putExtra("nFolio", 9003);
        CommentsActivity comments = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        ((EditText) comments.findViewById(R.id.edtComment)).setText("Negocio cerrado");
        comments.findViewById(R.id.btnSaveComment).performClick();

        assertEquals("En Reparto", phone(9003).getRecibio());
        // The phone's copy stays unsent and unchanged, so it can still be sent later.
        assertFalse(phone(9003).isEnviado());
        assertEquals("Ocurrió un error al guardar el comentario.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search of the view tree; it returns true at the first TextView whose text is
     * exactly equal.
     */
    static boolean shows(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (shows(((ViewGroup) view).getChildAt(i), text))
                    return true;
        return false;
    }
}
