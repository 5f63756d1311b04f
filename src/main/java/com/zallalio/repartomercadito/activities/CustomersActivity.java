/*
 * Lists the customers of one shipment from Realm and opens a customer's delivery screen when a row
 * is tapped. The shipment number arrives as the "nEmbarque" extra. onCreate builds the list and
 * starts location updates, and onResume repeats both, so the list is queried again whenever the
 * screen comes back to the front. The Realm field is reopened on each load and closed in
 * onDestroy. Location updates requested in getLocation are removed in onPause.
 */
package com.zallalio.repartomercadito.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.adapters.AdapterCustomers;
import com.zallalio.repartomercadito.application.BaseApp;
import com.zallalio.repartomercadito.application.FunctionsApp;
import com.zallalio.repartomercadito.application.SPClass;
import com.zallalio.repartomercadito.classes.RecyclerViewClickInterface;
import com.zallalio.repartomercadito.models.Clientes_Embarques;
import com.zallalio.repartomercadito.models.Detalles_Relaciones;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

public class CustomersActivity extends AppCompatActivity
        implements RecyclerViewClickInterface, RealmChangeListener<RealmResults<Detalles_Relaciones>>, LocationListener {

    /**
     * These helpers are built with this activity as context when the object is constructed, before
     * onCreate runs.
     */
    BaseApp baseApp = new BaseApp(CustomersActivity.this);
    FunctionsApp functionsApp = new FunctionsApp(CustomersActivity.this);
    SPClass spClass = new SPClass(CustomersActivity.this);

    RecyclerView recyclerViewCustomers;
    RealmResults<Clientes_Embarques> listCustomers;
    RelativeLayout layoutNoData;
    ProgressDialog barSyncData;
    ProgressDialog dialog;

    boolean error;

    //SHOW DATA
    int totalLists;
    int nUser, nEmbarque;

    //Location
    LocationManager locationManager;
    /**
     * Passed to requestLocationUpdates as the minimum time in milliseconds and the minimum
     * distance in metres between updates.
     */
    private static final long MIN_TIME = 400;
    private static final float MIN_DISTANCE = 1000;
    /**
     * Set true by onProviderDisabled and back to false by onProviderEnabled.
     */
    boolean locationDisabled = false;
    double latitudeUser = 0;
    double longitudeUser = 0;
    /**
     * Last nonzero coordinates; a reading of exactly 0 leaves the previous value in place.
     */
    double lastLatitudeUser = 0;
    double lastLongitudeUser = 0;

    //Realm
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customers);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Realm
        Realm.init(this);
        realm = Realm.getDefaultInstance();

        //Dialog
        barSyncData = new ProgressDialog(this);
        dialog = new ProgressDialog(this);

        //Variables
        nUser = SPClass.intGetSP("user");

        //Receiving
        if (getIntent().getExtras() != null) {
            nEmbarque = getIntent().getExtras().getInt("nEmbarque");
            // The received shipment number is also recorded through SPClass under the key
            // "nEmbark".
            SPClass.intSetSP("nEmbark", nEmbarque);
        } else {
            // Without extras the shipment number falls back to 0, so the query in getCustomers
            // matches only rows whose embarque is 0.
            nEmbarque = 0;
        }

        //Initializing
        setTitle("Embarque " + nEmbarque);
        recyclerViewCustomers = findViewById(R.id.recyclerViewCustomers);
        layoutNoData = findViewById(R.id.layoutNoData);

        //Preparing customers
        GridLayoutManager mGridLayoutManagerCustomers = new GridLayoutManager(CustomersActivity.this, 1);
        recyclerViewCustomers.setLayoutManager(mGridLayoutManagerCustomers);
        recyclerViewCustomers.setItemAnimator(new DefaultItemAnimator());

        //Settings
        getCustomers();
        getLocation();
    }

    public void getCustomers() {
        try {
            // Closing and reopening gives a fresh instance on every load; the first call, from
            // onCreate, closes the instance opened a few lines earlier.
            realm.close();
            realm = Realm.getDefaultInstance();

            // Every customer row of the shipment is listed in Realm's order; an empty result shows
            // layoutNoData instead of setting an adapter.
            listCustomers = realm.where(Clientes_Embarques.class).equalTo("embarque", nEmbarque).findAll();
            totalLists = listCustomers.size();
            if (listCustomers.size() > 0) {
                recyclerViewCustomers.setVisibility(View.VISIBLE);
                layoutNoData.setVisibility(View.GONE);
                AdapterCustomers adapterCustomers = new AdapterCustomers(CustomersActivity.this, listCustomers);
                recyclerViewCustomers.setItemAnimator(new DefaultItemAnimator());
                recyclerViewCustomers.setAdapter(adapterCustomers);
            } else {
                recyclerViewCustomers.setVisibility(View.GONE);
                layoutNoData.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            // Any failure in the query or adapter setup is shown in an alert with the exception
            // text and logged, and the views keep their previous state.
            baseApp.showAlert("Error", "Ocurrió un error al mostrar las relaciones, reporta el siguiente error al departamento de Sistemas" + ex);
            Log.e("ERR:", "" + ex);
        }
    }

    @Override
    public void onItemClick(int position) {
        // The position indexes the results behind the current adapter, so it has to come from the
        // adapter built over listCustomers.
        Clientes_Embarques customer = listCustomers.get(position);
        functionsApp.goEmbarkActivity(customer.getEmbarque(), customer.getCliente(), customer.getAgente_levanta_pedido(), customer.getDomicilio_entrega(), customer.getFecha_texto());
    }

    @Override
    public void onLongItemClick(int position) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow ends this activity; the event is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onChange(RealmResults<Detalles_Relaciones> detalles_relaciones) {

    }

    //Getting location
    public void getLocation() {
        try {
            // Updates are requested only when the permission check passes; a SecurityException
            // from the request is caught and printed rather than ending the activity.
            if (baseApp.statusPermissionUbication()) {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
            } else {
                baseApp.showToast("Por favor, activa el permiso de ubicación.");
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        latitudeUser = location.getLatitude();
        longitudeUser = location.getLongitude();
        // Example: a fix of (0.0, -99.13) keeps the old lastLatitudeUser and sets
        // lastLongitudeUser to -99.13.
        if (latitudeUser != 0) {
            lastLatitudeUser = latitudeUser;
        }
        if (longitudeUser != 0) {
            lastLongitudeUser = longitudeUser;
        }
    }

    @Override
    public void onProviderDisabled(String provider) {
        baseApp.showToast("GPS desactivado. Por favor, actívalo");
        locationDisabled = true;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        locationDisabled = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Querying again on resume shows changes made by screens opened from this list.
        getCustomers();
        getLocation();
    }

    public void onPause() {
        super.onPause();
        // Not set when the location permission was never granted
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the instance most recently opened by getCustomers.
        realm.close();
    }
}
