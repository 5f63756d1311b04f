/*
 * Shows the delivery details of one customer, agent, address and date within a shipment, sorted by
 * folio, and sends each row to signing, comments, photos, a map or its articles. The five
 * identifying values come from intent extras and filter the Realm query in getDetails. getDetails
 * runs from onCreate and again from onResume, so returning from a signature or comment screen
 * reloads the list. Swipes are handled by an ItemTouchHelper field: left opens signing and right
 * opens comments. Either swipe works only for rows still "En Reparto", only while location
 * permission is granted, and only while locationDisabled is false, a flag kept by the location
 * callbacks.
 */
package com.zallalio.repartomercadito.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.adapters.AdapterDetails;
import com.zallalio.repartomercadito.application.BaseApp;
import com.zallalio.repartomercadito.application.FunctionsApp;
import com.zallalio.repartomercadito.application.SPClass;
import com.zallalio.repartomercadito.classes.RecyclerViewClickInterface;
import com.zallalio.repartomercadito.models.Detalles_Relaciones;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import it.xabaras.android.recyclerview.swipedecorator.RecyclerViewSwipeDecorator;

public class EmbarkActivity extends AppCompatActivity
        implements RecyclerViewClickInterface, RealmChangeListener<RealmResults<Detalles_Relaciones>>, LocationListener {

    /**
     * These helpers are built with this activity as context when the object is constructed, before
     * onCreate runs.
     */
    BaseApp baseApp = new BaseApp(EmbarkActivity.this);
    FunctionsApp functionsApp = new FunctionsApp(EmbarkActivity.this);
    SPClass spClass = new SPClass(EmbarkActivity.this);

    Button btnSave;
    RecyclerView recyclerViewDetails;
    RealmResults<Detalles_Relaciones> listDetails;
    RelativeLayout layoutNoData;
    ProgressDialog barSyncData;
    ProgressDialog dialog;

    //floating button
    FloatingActionButton fbtnMap;

    boolean error;

    //SHOW DATA
    int totalLists;
    /**
     * Filter keys for getDetails, read from intent extras; cFecha is compared with fecha_texto or
     * with fecha_promesa, depending on the bAllDataDistribution preference.
     */
    int nUser, nEmbarque, nCliente, nAgente, nDomicilio;
    String cFecha;

    //Location
    LocationManager locationManager;
    /**
     * Passed to requestLocationUpdates as the minimum time in milliseconds and the minimum
     * distance in metres between updates.
     */
    private static final long MIN_TIME = 400;
    private static final float MIN_DISTANCE = 1000;
    /**
     * Set true by onProviderDisabled and false by onProviderEnabled; while true, swiping a pending
     * row shows a warning instead of opening a screen.
     */
    boolean locationDisabled = false;
    double latitudeUser = 0;
    double longitudeUser = 0;
    double lastLatitudeUser = 0;
    /**
     * Last nonzero coordinates; a reading of exactly 0 keeps the previous value.
     */
    double lastLongitudeUser = 0;

    //Realm
    private Realm realm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_embark);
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
            nCliente = getIntent().getExtras().getInt("nCliente");
            nAgente = getIntent().getExtras().getInt("nAgente");
            nDomicilio = getIntent().getExtras().getInt("nDomicilio");
            cFecha = getIntent().getExtras().getString("cFecha");
            // The received shipment number is also recorded through SPClass under the key
            // "nEmbark".
            SPClass.intSetSP("nEmbark", nEmbarque);
        } else {
            // Without extras only nEmbarque is reset here; the other keys keep their field
            // defaults of 0 and null.
            nEmbarque = 0;
        }

        //Initializing
        setTitle("Embarque " + nEmbarque);
        btnSave = findViewById(R.id.btnSave);
        fbtnMap = findViewById(R.id.fbtnMap);
        recyclerViewDetails = findViewById(R.id.recyclerViewDetails);
        layoutNoData = findViewById(R.id.layoutNoData);

        //Preparing details
        GridLayoutManager mGridLayoutManagerDetails = new GridLayoutManager(EmbarkActivity.this, 1);
        recyclerViewDetails.setLayoutManager(mGridLayoutManagerDetails);
        recyclerViewDetails.setItemAnimator(new DefaultItemAnimator());

        //Listeners
        btnSave.setOnClickListener(v -> {
            // Opens the signature screen for the whole group, passing the same five keys that the
            // query filters on.
            functionsApp.goSignatureAllActivity(nEmbarque, nCliente, nAgente, nDomicilio, cFecha);
        });

        // Opens the route map for the whole shipment.
        fbtnMap.setOnClickListener(v -> functionsApp.goMapsRouteActivity(nEmbarque));

        //Settings
        getDetails();
        getLocation();
    }

    public void getDetails() {
        try {
            // Closing the last instance also drops the old list and its change listener.
            realm.close();
            realm = Realm.getDefaultInstance();

            // With the flag set, rows are matched on fecha_texto and every status is shown.
            // Otherwise rows are matched on fecha_promesa, and rows whose recibio is "Completo" or
            // "Reembarcar" are left out. Both branches list the highest folio first.
            if (SPClass.boolGetSP("bAllDataDistribution")){
                listDetails = realm.where(Detalles_Relaciones.class)
                        .equalTo("embarque", nEmbarque)
                        .equalTo("cliente", nCliente)
                        .equalTo("agente_levanta_pedido", nAgente)
                        .equalTo("domicilio_entrega", nDomicilio)
                        .equalTo("fecha_texto", cFecha)
                        .sort("folio", Sort.DESCENDING)
                        .findAll();
            } else {
                listDetails = realm.where(Detalles_Relaciones.class)
                    .equalTo("embarque", nEmbarque)
                    .equalTo("cliente", nCliente)
                    .equalTo("agente_levanta_pedido", nAgente)
                    .equalTo("domicilio_entrega", nDomicilio)
                    .equalTo("fecha_promesa", cFecha)
                    .notEqualTo("recibio", "Completo")
                    .notEqualTo("recibio", "Reembarcar")
                    .sort("folio", Sort.DESCENDING)
                    .findAll();
            }

            // Counts every row of the group matched on fecha_promesa, with no status filter; the
            // number only goes to the log.
            int totalDetalles = realm.where(Detalles_Relaciones.class)
                    .equalTo("embarque", nEmbarque)
                    .equalTo("cliente", nCliente)
                    .equalTo("agente_levanta_pedido", nAgente)
                    .equalTo("domicilio_entrega", nDomicilio)
                    .equalTo("fecha_promesa", cFecha)
                    .findAll().size();
            baseApp.showLog("total" + totalDetalles);

            totalLists = listDetails.size();
            // Registers this activity's onChange, whose body is empty, for updates to these
            // results.
            listDetails.addChangeListener(this);
            if (listDetails.size() > 0) {
                recyclerViewDetails.setVisibility(View.VISIBLE);
                layoutNoData.setVisibility(View.GONE);
                AdapterDetails adapterDetails = new AdapterDetails(EmbarkActivity.this, listDetails);
                recyclerViewDetails.setItemAnimator(new DefaultItemAnimator());
                recyclerViewDetails.setAdapter(adapterDetails);
                // Swipe handling is only attached when there is at least one row, and only once.
                itemTouchHelper.attachToRecyclerView(recyclerViewDetails);
            } else {
                recyclerViewDetails.setVisibility(View.GONE);
                layoutNoData.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            // Any failure in the queries or adapter setup is shown in an alert with the exception
            // text and logged.
            baseApp.showAlert("Error", "Ocurrió un error al mostrar las relaciones, reporta el siguiente error al departamento de Sistemas" + ex);
            Log.e("ERR:", "" + ex);
        }
    }

    /**
     * The drag mask is 0 and onMove returns false, so rows can be swiped left or right but never
     * dragged to a new position.
     */
    ItemTouchHelper.SimpleCallback simpleCallback = new ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT) {
        @Override
        public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
            return false;
        }

        @Override
        public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
            // The position indexes listDetails as loaded by the most recent getDetails call.
            int position = viewHolder.getAdapterPosition();
            switch (direction) {
                case ItemTouchHelper.LEFT:
                    // The status is trimmed before the comparison, so "En Reparto" padded with
                    // spaces still counts as pending.
                    if (listDetails.get(position).getRecibio().trim().equals("En Reparto")) {
                        if (baseApp.statusPermissionUbication()) {
                            if (!locationDisabled) {
                                functionsApp.goSignatureActivity(listDetails.get(position).getEmbarque(), listDetails.get(position).getFolio());
                            } else {
                                baseApp.showAlertDialog("warning", "Ubicación desactivada", "Por favor, activa el GPS y el Internet y vuelve a intentarlo.", true);
                                // Each refusal branch calls getDetails, which sets a new adapter
                                // so the swiped-away row is drawn again. The branches that open
                                // another screen rely on onResume to reload when that screen
                                // closes.
                                getDetails();
                            }
                        } else {
                            baseApp.showToast("No está activado el permiso de Ubicación");
                            getDetails();
                        }
                    } else {
                        baseApp.showToast("Detalle ya Entregado o marcado con Problema al Entregar.");
                        getDetails();
                    }
                    break;
                case ItemTouchHelper.RIGHT:
                    // A right swipe runs the same three checks as a left swipe but opens the
                    // comments screen.
                    if (listDetails.get(position).getRecibio().trim().equals("En Reparto")) {
                        if (baseApp.statusPermissionUbication()) {
                            if (!locationDisabled) {
                                functionsApp.goCommentsActivity(listDetails.get(position).getEmbarque(), listDetails.get(position).getFolio());
                            } else {
                                baseApp.showAlertDialog("warning", "Ubicación desactivada", "Por favor, activa el GPS y el Internet y vuelve a intentarlo.", true);
                                getDetails();
                            }
                        } else {
                            baseApp.showToast("No está activado el permiso de Ubicación");
                            getDetails();
                        }
                    } else {
                        baseApp.showToast("Detalle ya entregado o reembarcado.");
                        getDetails();
                    }
                    break;
            }
        }

        @Override
        public void onChildDraw(@NonNull Canvas c, @NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
            // Paints the background colour and icon for the swipe direction under the row; super
            // then draws the row itself at its offset.
            new RecyclerViewSwipeDecorator.Builder(EmbarkActivity.this, c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
                    .addSwipeLeftBackgroundColor(ContextCompat.getColor(EmbarkActivity.this, R.color.colorAccent))
                    .addSwipeLeftActionIcon(R.drawable.ico_check)
                    .addSwipeRightBackgroundColor(ContextCompat.getColor(EmbarkActivity.this, R.color.colorPrimary))
                    .addSwipeRightActionIcon(R.drawable.ico_archive_black_24dp)
                    .setActionIconTint(ContextCompat.getColor(recyclerView.getContext(), android.R.color.white))
                    .create()
                    .decorate();
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        }
    };
    /**
     * Field initializers run before onCreate, so this helper already exists when onCreate first
     * calls getDetails.
     */
    ItemTouchHelper itemTouchHelper = new ItemTouchHelper(simpleCallback);

    @Override
    public void onItemClick(int position) {
        Detalles_Relaciones detail = listDetails.get(position);
        // A tap opens the articles of the row's folio, passing along its tipo.
        functionsApp.goArticlesEmbarkActivity(detail.getEmbarque(), detail.getFolio(), detail.getTipo());
    }

    @Override
    public void onLongItemClick(int position) {
        Detalles_Relaciones detail = listDetails.get(position);
        // A long press offers two choices: index 0 opens the folio's photos, and any other index
        // opens the map for the row's detalle value.
        new AlertDialog.Builder(this).setItems(new String[]{"Fotos", "Ubicación"}, (d, which) -> {
            if (which == 0) {
                functionsApp.goPhotosActivity(detail.getEmbarque(), detail.getFolio());
            } else {
                functionsApp.goMapsActivity(detail.getDetalle());
            }
        }).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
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
            // from the request is caught and printed.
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
        // Example: a fix of (19.43, 0.0) sets lastLatitudeUser to 19.43 and keeps the old
        // lastLongitudeUser.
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
        // Reloads the details after another screen closes, then requests again the location
        // updates that onPause removed.
        getDetails();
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
        // Releases the instance most recently opened by getDetails.
        realm.close();
    }
}
