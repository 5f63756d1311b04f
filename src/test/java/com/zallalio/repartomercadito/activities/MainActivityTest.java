package com.zallalio.repartomercadito.activities;

import static org.junit.Assert.assertEquals;

import android.app.Application;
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

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity open() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void listsStoredShipmentsNewestFirst() {
        Application app = RuntimeEnvironment.getApplication();
        new SPClass(app);
        SPClass.strSetSP("date_last_sync", "2026-12-17 08:00:00");
        Realm.init(app);
        Realm realm = Realm.getDefaultInstance();
        for (int embarque : new int[]{501, 503, 502})
            realm.copyToRealm(new Relaciones_Embarque(embarque, 7, 3, 1, "Centro", "Camión 1", "En Ruta",
                    "2026-12-17", "", "", "", "", "Local", "R", 7));

        MainActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerViewRelations);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.findViewById(R.id.layoutNoData).getVisibility());
        for (int i = 0; i < 3; i++) {
            TextView title = Screens.row(list, i).itemView.findViewById(R.id.txtTitle);
            assertEquals("Embarque " + (503 - i) + " · 2026-12-17", title.getText().toString());
        }
    }

    @Test
    public void showsNoDataWhenNothingIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        new SPClass(app);
        SPClass.strSetSP("date_last_sync", "2026-12-17 08:00:00");

        MainActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutNoData).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.recyclerViewRelations).getVisibility());
    }
}
