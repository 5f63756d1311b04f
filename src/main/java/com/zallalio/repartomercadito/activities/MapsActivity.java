/*
 * Has no layout: it looks up one invoice row in Realm by the nDetail extra, builds a geo: URI from
 * its coordinates with the customer name as the label, and starts the app that handles ACTION_VIEW
 * for it. It closes itself right after, whether the row was found or not.
 */
package com.zallalio.repartomercadito.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.repartomercadito.application.BaseApp;
import com.zallalio.repartomercadito.models.Detalles_Relaciones;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Hands the place of an invoice (extra nDetail) to the phone's map app, then closes.
 */
public class MapsActivity extends AppCompatActivity {

    BaseApp baseApp = new BaseApp(MapsActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Realm.init(this);
        // Defaults to 0 when the extra is missing.
        int nDetail = getIntent().getIntExtra("nDetail", 0);

        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<Detalles_Relaciones> details = realm.where(Detalles_Relaciones.class).equalTo("detalle", nDetail).findAll();
            if (details.size() > 0) {
                Detalles_Relaciones detail = details.get(0);
                // Example: latitude 19.4 and longitude -99.1 give "19.4,-99.1", used both as the
                // map centre and as the query, with the encoded name in parentheses as the pin
                // label.
                String point = detail.getLatitud() + "," + detail.getLongitud();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(detail.getNombre_cliente()) + ")")));
            } else {
                baseApp.showToast("No se encontró la ubicación del detalle.");
            }
        }
        finish();
    }
}
