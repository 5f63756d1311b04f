/*
 * Robolectric tests of the sync that MainActivity runs: a driver's first start, the supervisor
 * switch, the all-data checkbox followed by a refresh, and an ERP that can't be reached. counts()
 * sums up the Realm store in one string, so each test checks the shipments and every table size
 * with one assertion. A sync that replaces the data instead of adding to it shows as 601 listed
 * only once.
 */
package com.zallalio.repartomercadito.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.application.SPClass;
import com.zallalio.repartomercadito.models.Articulos_Embarques;
import com.zallalio.repartomercadito.models.Clientes_Embarques;
import com.zallalio.repartomercadito.models.Detalles_Relaciones;
import com.zallalio.repartomercadito.models.MapRoutes;
import com.zallalio.repartomercadito.models.Relaciones_Embarque;

import io.realm.Realm;
import io.realm.Sort;

import java.lang.reflect.Field;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    static String counts() {
        Realm realm = Realm.getDefaultInstance();
        // Shipment numbers are sorted high to low and joined by commas, followed by the sizes of
        // the stops, invoices, routes and articles tables; driver 7 gives "502,501 stops 3
        // invoices 4 routes 4 articles 5", and an empty store gives a string that starts with a
        // space.
        return realm.where(Relaciones_Embarque.class).sort("embarque", Sort.DESCENDING).findAll().stream()
                .map(r -> String.valueOf(r.getEmbarque())).collect(Collectors.joining(",")) + " stops "
                + realm.where(Clientes_Embarques.class).findAll().size() + " invoices "
                + realm.where(Detalles_Relaciones.class).findAll().size() + " routes "
                + realm.where(MapRoutes.class).findAll().size() + " articles "
                + realm.where(Articulos_Embarques.class).findAll().size();
    }

    @Test
    public void firstStartDownloadsTheDriversShipments() throws Exception {
        MainActivity activity = Screens.synced();
        AlertDialog summary = ShadowAlertDialog.getLatestAlertDialog();

        assertEquals("502,501 stops 3 invoices 4 routes 4 articles 5", counts());
        assertTrue(shadowOf(summary).getMessage().toString().contains("Relaciones cargadas"));
        RecyclerView list = activity.findViewById(R.id.recyclerViewRelations);
        assertEquals(2, list.getAdapter().getItemCount());
        // The supervisor switch stays hidden for a driver without the supervisor flag.
        assertEquals(View.GONE, activity.findViewById(R.id.switchSupervisor).getVisibility());
    }

    @Test
    public void supervisorSwitchSyncsEveryDriversShipments() throws Exception {
        Start.setUpPhone(9, true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AlertDialog first = Screens.alert("Sincronización terminada", null);
        // Before the switch, even supervisor 9 gets only its own shipment, 601.
        assertEquals("601 stops 1 invoices 1 routes 1 articles 1", counts());

        activity.findViewById(R.id.switchSupervisor).performClick();
        Screens.alert("Sincronización terminada", first);
        assertTrue(SPClass.boolGetSP("modeSupervisor"));
        // Turning on modeSupervisor syncs again with every driver's shipments: 601 stays once, and
        // 502 and 501 are added with their rows.
        assertEquals("601,502,501 stops 4 invoices 5 routes 5 articles 6", counts());
    }

    @Test
    public void allDataFlagTakesEffectOnTheNextSyncWhichReplacesTheData() throws Exception {
        MainActivity activity = Screens.synced();
        AlertDialog first = ShadowAlertDialog.getLatestAlertDialog();

        // Ticking the box only stores the flag; the data changes at the next sync, which a refresh
        // starts here.
        activity.findViewById(R.id.chkboxAllData).performClick();
        assertTrue(SPClass.boolGetSP("bAllDataDistribution"));
        // The listener is read from SwipeRefreshLayout's private mListener field and called
        // directly, so the sync starts without a pull-down gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(activity.findViewById(R.id.swipeRefreshLayout))).onRefresh();
        Screens.alert("Sincronización terminada", first);
        // Stops stay at 3 while invoices, routes and articles each gain one (4 to 5, 4 to 5 and 5
        // to 6); the new rows replace the old ones instead of being added to them.
        assertEquals("502,501 stops 3 invoices 5 routes 5 articles 6", counts());
    }

    @Test
    public void unreachableErpEndsInAlertWithNothingDownloaded() throws Exception {
        Start.setUpPhone(7, false);
        // 1434 is not the port in the only URL the ERP driver accepts, so the connection fails
        // before anything is stored and the sync date stays "ND".
        SPClass.strSetSP("port", "1434");
        Robolectric.buildActivity(MainActivity.class).setup();
        Screens.alert("Error al cargar", null);
        assertEquals(" stops 0 invoices 0 routes 0 articles 0", counts());
        assertEquals("ND", SPClass.strGetSP("date_last_sync"));
    }
}
