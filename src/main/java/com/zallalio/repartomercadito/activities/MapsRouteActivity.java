/*
 * Has no layout: it reads the shipment's MapRoutes from Realm sorted by orden, appends each point
 * to a directions URL as a path segment, and opens that URL with ACTION_VIEW before finishing.
 * With no points it only shows a toast.
 */
package com.zallalio.repartomercadito.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.repartomercadito.application.BaseApp;
import com.zallalio.repartomercadito.models.MapRoutes;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

/**
 * Hands the route of a shipment (extra nEmbark), its MapRoutes in order, to the phone's map app as
 * one directions URL, then closes.
 */
public class MapsRouteActivity extends AppCompatActivity {

    BaseApp baseApp = new BaseApp(MapsRouteActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Realm.init(this);
        int nEmbark = getIntent().getIntExtra("nEmbark", 0);

        try (Realm realm = Realm.getDefaultInstance()) {
            // Ascending orden sets the order of the stops in the URL, so the lowest orden is the
            // start.
            RealmResults<MapRoutes> listRoutes = realm.where(MapRoutes.class).equalTo("embarque", nEmbark).sort("orden", Sort.ASCENDING).findAll();
            if (listRoutes.size() > 0) {
                StringBuilder url = new StringBuilder("https://www.google.com/maps/dir");
                for (MapRoutes point : listRoutes) {
                    // Example: points (20.1,-101.2) and (20.3,-101.0) give
                    // ".../dir/20.1,-101.2/20.3,-101.0".
                    url.append('/').append(point.getLatitud()).append(',').append(point.getLongitud());
                }
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.toString())));
            } else {
                baseApp.showToast("El embarque no tiene puntos para trazar la ruta.");
            }
        }
        finish();
    }
}
