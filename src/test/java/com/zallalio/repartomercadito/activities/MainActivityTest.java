/*
 * Robolectric tests of the shipment list on the main screen. Each test sets up the phone for
 * driver 7 and stores a last sync time before opening the screen, so the tests only check what is
 * already stored in Realm. The first test fills Realm with three shipments and checks their order
 * and titles. The second leaves Realm empty and expects the no-data layout.
 */
package com.zallalio.repartomercadito.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.application.SPClass;
import com.zallalio.repartomercadito.models.Relaciones_Embarque;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.Start;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listsStoredShipmentsNewestFirst() throws Exception {
        Start.setUpPhone(7, false);
        SPClass.strSetSP("date_last_sync", "2026-12-17 08:00:00");
        // Realm is set up here because the rows are written before any activity has started.
        Realm.init(RuntimeEnvironment.getApplication());
        Realm realm = Realm.getDefaultInstance();
        // They are inserted out of order, so a correct list proves sorting rather than insertion
        // order.
        for (int embarque : new int[]{501, 503, 502})
            realm.copyToRealm(new Relaciones_Embarque(embarque, 7, 3, 1, "Centro", "Camión 1", "En Ruta",
                    "2026-12-17", "", "", "", "", "Local", "R", 7));

        MainActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerViewRelations);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutNoData).getVisibility());
        for (int i = 0; i < 3; i++) {
            TextView title = Screens.row(list, i).itemView.findViewById(R.id.txtTitle);
            // i = 0 gives 503, 1 gives 502 and 2 gives 501.
            assertEquals("Embarque " + (503 - i) + " · 2026-12-17", title.getText().toString());
        }
    }

    @Test
    public void showsNoDataWhenNothingIsStored() throws Exception {
        Start.setUpPhone(7, false);
        SPClass.strSetSP("date_last_sync", "2026-12-17 08:00:00");

        // With no stored shipments, the no-data layout shows and the list is hidden.
        MainActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutNoData).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerViewRelations).getVisibility());
    }
}
