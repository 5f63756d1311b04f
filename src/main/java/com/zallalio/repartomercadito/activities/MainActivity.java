/*
 * Shows the shipment relations stored in a local Realm database, refreshes them from a SQL Server
 * stored procedure, and checks whether this app build is below a minimum version the server
 * reports. onCreate opens the UI Realm instance and reads saved preferences. It starts a download
 * when no sync date is stored, wires the filter checkbox and supervisor switch, and then draws the
 * list and starts the version check. syncData checks connectivity on the main thread and then runs
 * syncDataTask, whose background step clears the local tables and calls loadData. messagesSync and
 * failedSync are written during the background work and read in onPostExecute to build the final
 * alert and to decide whether the sync date is saved.
 */
package com.zallalio.repartomercadito.activities;

import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.adapters.AdapterRelations;
import com.zallalio.repartomercadito.api.MDSClient;
import com.zallalio.repartomercadito.application.BaseApp;
import com.zallalio.repartomercadito.application.FunctionsApp;
import com.zallalio.repartomercadito.application.SPClass;
import com.zallalio.repartomercadito.models.Articulos_Embarques;
import com.zallalio.repartomercadito.models.Clientes_Embarques;
import com.zallalio.repartomercadito.models.Detalles_Relaciones;
import com.zallalio.repartomercadito.models.MapRoutes;
import com.zallalio.repartomercadito.models.Relaciones_Embarque;
import com.zallalio.repartomercadito.models.WResponse;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity
{
    /**
     * These helpers are created with the activity as their context when the activity object is
     * constructed, before onCreate runs.
     */
    BaseApp baseApp = new BaseApp(this);
    FunctionsApp functionsApp = new FunctionsApp(this);
    SPClass spClass = new SPClass(this);
    /**
     * Holds the report lines gathered during one sync, each prefixed with a blank line.
     * onPreExecute clears it and onPostExecute shows it trimmed.
     */
    String messagesSync = "";
    /**
     * Set by any failing step of a sync. onPostExecute stores date_last_sync only while this is
     * false.
     */
    boolean failedSync;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerViewRelations;
    RelativeLayout layoutNoData;
    CheckBox chkboxAllData;
    Switch switchSupervisor;
    ProgressDialog barSyncData;
    ProgressDialog dialog;
    /**
     * The user number from the "user" preference. It is sent as the first stored-procedure
     * parameter and stamped onto every downloaded row.
     */
    int nUser;
    /**
     * Mirrors the checkbox and the "bAllDataDistribution" preference, and is sent as the second
     * stored-procedure parameter.
     */
    boolean bAllData;
    /**
     * The row count from the last getRelations query.
     */
    int totalLists;

    /**
     * The UI-thread Realm instance. getRelations replaces it and onDestroy closes it. Background
     * code opens its own instances, because a Realm instance belongs to the thread that opened it.
     */
    private Realm realm;
    /**
     * Realm results sorted by embarque, highest first, and handed to the adapter. Each
     * getRelations call replaces them.
     */
    private RealmResults<Relaciones_Embarque> listRelations;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The theme has to be applied before setContentView inflates the layout, or the views
        // would not use it.
        setTheme(R.style.AppTheme);
        setContentView(R.layout.activity_main);
        setTitle("Reparto a Clientes");

        baseApp.setUpRealmConfig();
        Realm.init(this);
        // Opens the default instance that the field keeps until the first getRelations call closes
        // and reopens it.
        realm = Realm.getDefaultInstance();

        barSyncData = new ProgressDialog(this);
        dialog = new ProgressDialog(this);
        nUser = SPClass.intGetSP("user");
        bAllData = SPClass.boolGetSP("bAllDataDistribution");

        recyclerViewRelations = findViewById(R.id.recyclerViewRelations);
        layoutNoData = findViewById(R.id.layoutNoData);
        switchSupervisor = findViewById(R.id.switchSupervisor);
        chkboxAllData = findViewById(R.id.chkboxAllData);

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // syncData only posts delayed work and returns at once. The pull-to-refresh spinner is
        // therefore stopped immediately, and progress is shown by the two progress dialogs
        // instead.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            syncData();
            swipeRefreshLayout.setRefreshing(false);
        });

        /*seting recyclerview*/
        GridLayoutManager mGridLayoutManagerRelations = new GridLayoutManager(this, 1);
        recyclerViewRelations.setLayoutManager(mGridLayoutManagerRelations);
        recyclerViewRelations.setItemAnimator(new DefaultItemAnimator());

        // Downloads automatically while date_last_sync still holds "ND". onPostExecute replaces
        // that value only after a sync without failure.
        if (SPClass.strGetSP("date_last_sync").equals("ND"))
            syncData();

        // A nonzero nEmbark preference sends the user straight to the customers screen for that
        // shipment. onResume deletes the key, so the jump is not repeated the next time this
        // screen comes back.
        if (SPClass.intGetSP("nEmbark") != 0)
        {
            functionsApp.goCustomersActivity(SPClass.intGetSP("nEmbark"));
        }

        // The saved value is applied before the listener is attached, so this initial setChecked
        // does not write the preference back.
        chkboxAllData.setChecked(bAllData);
        chkboxAllData.setOnCheckedChangeListener((buttonView, isChecked) -> {
            bAllData = isChecked;
            SPClass.boolSetSP("bAllDataDistribution", isChecked);
        });
        // Only supervisors see the switch. For everyone else it is forced off, so the third
        // stored-procedure parameter is false. Its state is set before its listener exists, so
        // restoring it does not start a sync.
        if (SPClass.boolGetSP("isSupervisor"))
        {
            switchSupervisor.setVisibility(View.VISIBLE);
            if (SPClass.boolGetSP("modeSupervisor"))
                switchSupervisor.setChecked(true);
            else
                switchSupervisor.setChecked(false);
        }
        else
        {
            switchSupervisor.setVisibility(View.GONE);
            switchSupervisor.setChecked(false);
        }

        // Toggling supervisor mode saves the choice and downloads again, because the switch state
        // is one of the stored-procedure parameters.
        switchSupervisor.setOnCheckedChangeListener((buttonView, isChecked) ->
        {
            SPClass.boolSetSP("modeSupervisor", isChecked);
            syncData();
        });
        // Shows whatever is already stored locally. The version check runs asynchronously and may
        // open the update screen later.
        getRelations();
        getLastMinVersion();
    }

    /**
     * Shows a non-cancelable indeterminate dialog, then checks network and server one second
     * later. The dialog is dismissed on every branch, and syncDataTask starts only when both
     * checks pass. The task shows its own dialog.
     */
    public void syncData()
    {
        barSyncData.setTitle("Preparando descarga...");
        barSyncData.setMessage("Espera unos momentos...");
        barSyncData.setIndeterminate(true);
        barSyncData.setCancelable(false);
        barSyncData.show();
        // The work is posted to the main looper, so the checks and any alert dialogs run on the UI
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(() -> {
            try
            {
                if (BaseApp.isOnline(this))
                {
                    if (baseApp.verifyServerConnection())
                    {
                        barSyncData.dismiss();
                        new syncDataTask().execute();
                    }
                    else
                    {
                        baseApp.showAlertDialog(
                                "error",
                                "Error al cargar",
                                "No hay conexión al Servidor, reconfigura los datos de conexión e inténtalo de nuevo.",
                                true
                        );
                        barSyncData.dismiss();
                    }
                }
                else
                {
                    baseApp.showAlertDialog(
                            "error",
                            "Error al sincronizar",
                            "Prende tu señal de datos o conéctate a una red WIFI para poder descargar los datos",
                            true
                    );
                    barSyncData.dismiss();
                }
            }
            catch (Exception ex)
            {
                // An exception from the checks is only logged. No alert is shown and no download
                // starts.
                baseApp.showLog("Ocurrió un error al sincronizar los Datos, reporta el siguiente error al Dpto de Sistemas: " + ex);
                barSyncData.dismiss();
            }
        }, 1000);
    }

    //syncDataTask para descargar las relaciones de embarque y sus detalles
    private class syncDataTask extends AsyncTask<Void, String, Void>
    {
        /**
         * Runs on the UI thread before the background work. It resets the shared report fields,
         * because they are activity fields that outlive each run.
         */
        @Override
        protected void onPreExecute()
        {
            messagesSync = "";
            failedSync = false;
            dialog.setTitle("Descargando los datos...");
            dialog.setMessage("Por favor, espera un momento...");
            dialog.setCancelable(false);
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... params)
        {
            // Opens a separate instance on the background thread, and try-with-resources closes
            // it. loadData opens another instance of its own. The progress texts are fixed labels,
            // not measured progress.
            try (Realm realm = Realm.getDefaultInstance()) {
                publishProgress("Eliminando datos... (30 / 100)");
                // The five download tables are cleared in one transaction, before the download
                // starts.
                realm.beginTransaction();
                // This delete is committed before loadData starts, so after a download that stops
                // partway the tables hold only the rows written before the stop.
                deleteDownloads(realm);
                realm.commitTransaction();

                publishProgress("Descargando nuevos... (80 / 100)");
                // loadData catches most of its own errors and records them in messagesSync and
                // failedSync. This catch sees errors that escape it, such as those from opening
                // Realm or from the delete.
                loadData();
                publishProgress("Finalizando... (100 / 100)");
            }
            catch (Exception e)
            {
                baseApp.showLog("Ocurrió el error: " + e);
                messagesSync += "\n\n Ocurrió el error: " + e;
                failedSync = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... s)
        {
            // Receives the publishProgress strings on the UI thread. Only the first argument is
            // shown.
            dialog.setMessage(s[0]);
        }

        @Override
        protected void onPostExecute(Void result)
        {
            if (dialog.isShowing())
                dialog.dismiss();
            // The date is stored only when the download did not fail, so a first sync that failed
            // still runs again automatically on the next launch.
            if (!failedSync)
                spClass.strSetSP("date_last_sync", baseApp.getCurrentDateFormated());
            getRelations();
            baseApp.showAlert("Sincronización terminada", messagesSync.trim());
        }
    }

    /**
     * Runs on the background thread. It executes one stored procedure and walks its results in
     * order, by index: 0 holds relations, 1 customers, 2 details (each of which also yields a map
     * point) and 3 articles. The walk ends on the JDBC end-of-results marker. Failures are
     * recorded in the shared report fields instead of being thrown.
     */
    public void loadData()
    {
        // The position given to each MapRoutes row, counting across all detail rows from 0. For
        // example, the third detail row gets position 2.
        int counter = 0;
        // The index of the current result, which selects which model is built. It also grows for
        // update counts, so an update count returned ahead of a result set would shift every later
        // set to the next index.
        int countResults = 0;

        try (Realm realm = Realm.getDefaultInstance()) {
            PreparedStatement loComando;
            String SQL_SP_RELATIONS = "EXECUTE ERP_CIE.dbo.Relaciones_Embarque_Mercadito ?, ?, ?";
            // A null statement from execute_SP is treated as a failed sync, and nothing is
            // downloaded.
            loComando = baseApp.execute_SP(SQL_SP_RELATIONS);

            if (loComando == null) {
                baseApp.showLog("Error al Crear SP Relaciones_Embarque_Mercadito");
                messagesSync += "\n\n Error al Crear SP Relaciones_Embarque_Mercadito";
                failedSync = true;
            } else {
                try {
                    // Set input parameters
                    loComando.setInt(1, nUser);
                    loComando.setBoolean(2, bAllData);
                    loComando.setBoolean(3, switchSupervisor.isChecked());

                    // execute returns true only when the first result is a result set. Otherwise
                    // the first result is an update count or there is nothing.
                    boolean isResultSet = loComando.execute();

                    while (true) {
                        // Check if the result is a result set
                        if (isResultSet) {
                            // Process the result set
                            if (countResults == 0) {
                                ResultSet Datos = loComando.getResultSet();
                                baseApp.showLog("Descargando Relaciones...");
                                while (Datos.next()) {
                                    // Each row is written and committed in its own transaction.
                                    // Rows committed before a failing row stay stored.
                                    realm.beginTransaction();
                                    Relaciones_Embarque relacionesEmbarque = new Relaciones_Embarque(
                                            Datos.getInt("embarque"),
                                            Datos.getInt("chofer"),
                                            Datos.getInt("pedidos"),
                                            Datos.getInt("proveedor"),
                                            Datos.getString("nombre_sucursal"),
                                            Datos.getString("nombre_activo"),
                                            Datos.getString("estado_actual"),
                                            Datos.getString("fecha_texto"),
                                            Datos.getString("fecha_salida"),
                                            Datos.getString("fecha_regreso"),
                                            Datos.getString("odometro_salida"),
                                            Datos.getString("odometro_regreso"),
                                            Datos.getString("tipo_reparto"),
                                            Datos.getString("tipo"),
                                            nUser);
                                    // copyToRealm stores a managed copy. The local object built
                                    // from the row is not used afterwards.
                                    realm.copyToRealm(relacionesEmbarque);
                                    realm.commitTransaction();
                                }
                                // Each result set is closed once its rows are read, before
                                // getMoreResults moves to the next one.
                                Datos.close();
                            }

                            if (countResults == 1) {
                                // Reads the customer rows of each shipment, stored with the
                                // embarque number that links them to the relations.
                                ResultSet Datos = loComando.getResultSet();
                                baseApp.showLog("Descargando Clientes Embarques...");
                                while (Datos.next()) {
                                    realm.beginTransaction();
                                    Clientes_Embarques clientesEmbarques = new Clientes_Embarques
                                            (
                                                    Datos.getInt("embarque"),
                                                    Datos.getInt("cliente"),
                                                    Datos.getInt("agente_levanta_pedido"),
                                                    Datos.getInt("domicilio_entrega"),
                                                    Datos.getString("nombre_cliente"),
                                                    Datos.getString("domicilio"),
                                                    Datos.getString("fecha_texto")
                                            );
                                    realm.copyToRealm(clientesEmbarques);
                                    realm.commitTransaction();
                                }
                                Datos.close();
                            }

                            if (countResults == 2) {
                                ResultSet Datos = loComando.getResultSet();
                                baseApp.showLog("Descargando Detalles de Relaciones...");
                                while (Datos.next()) {
                                    realm.beginTransaction();
                                    // The "recibio" column is trimmed, so a null value there
                                    // throws. That ends the whole walk in the catch below, keeping
                                    // only the rows committed so far.
                                    Detalles_Relaciones detalles_relaciones = new Detalles_Relaciones
                                            (
                                                    Datos.getInt("detalle"),
                                                    Datos.getInt("embarque"),
                                                    Datos.getString("nombre_sucursal"),
                                                    Datos.getString("tipo"),
                                                    Datos.getInt("folio"),
                                                    Datos.getString("cfactura"),
                                                    Datos.getString("nombre_comercial"),
                                                    Datos.getString("nombre_cliente"),
                                                    Datos.getString("descripcion_domicilio"),
                                                    Datos.getString("fecha_texto"),
                                                    Datos.getString("recibio").trim(),
                                                    Datos.getString("fecha_recepcion"),
                                                    Datos.getString("fecha_promesa"),
                                                    Datos.getBoolean("es_contado"),
                                                    Datos.getString("saldo"),
                                                    Datos.getString("estado_actual"),
                                                    Datos.getString("comentarios"),
                                                    Datos.getInt("cliente"),
                                                    Datos.getInt("agente_levanta_pedido"),
                                                    Datos.getInt("domicilio_entrega"),
                                                    Datos.getInt("pedido"),
                                                    Datos.getInt("factura"),
                                                    Datos.getInt("entrega"),
                                                    Datos.getInt("ticket"),
                                                    Datos.getDouble("latitud"),
                                                    Datos.getDouble("longitud"),
                                                    false,
                                                    nUser);
                                    realm.copyToRealm(detalles_relaciones);
                                    realm.commitTransaction();

                                    realm.beginTransaction();
                                    // Each detail row also yields a map point with the same
                                    // shipment, customer and coordinates, plus the running
                                    // counter. It is committed in a second transaction after the
                                    // detail.
                                    MapRoutes mapRoutes = new MapRoutes(
                                            Datos.getInt("embarque"),
                                            Datos.getInt("cliente"),
                                            Datos.getString("nombre_cliente"),
                                            Datos.getDouble("latitud"),
                                            Datos.getDouble("longitud"),
                                            counter, nUser
                                    );
                                    realm.copyToRealm(mapRoutes);
                                    realm.commitTransaction();

                                    counter++;
                                }
                                Datos.close();
                            }

                            if (countResults == 3) {
                                // Reads the article lines of each shipment. Nothing in this block
                                // is keyed by position, so the order of the rows does not matter.
                                ResultSet Datos = loComando.getResultSet();
                                baseApp.showLog("Descargando Articulos_Embarques...");
                                while (Datos.next()) {
                                    realm.beginTransaction();
                                    Articulos_Embarques articulosEmbarques = new Articulos_Embarques
                                            (
                                                    Datos.getInt("embarque"),
                                                    Datos.getString("tipo"),
                                                    Datos.getInt("folio"),
                                                    Datos.getInt("factura"),
                                                    Datos.getInt("pedido"),
                                                    Datos.getInt("entrega"),
                                                    Datos.getInt("ticket"),
                                                    Datos.getString("articulo"),
                                                    Datos.getString("nombre_articulo"),
                                                    Datos.getString("nombre_unidad"),
                                                    Datos.getInt("cantidad"),
                                                    Datos.getInt("cantidad_embarcada"),
                                                    Datos.getInt("cantidad_recibida"),
                                                    Datos.getInt("piezas"),
                                                    Datos.getInt("numero_linea"),
                                                    nUser
                                            );
                                    realm.copyToRealm(articulosEmbarques);
                                    realm.commitTransaction();
                                }
                                Datos.close();
                            }
                        } else {

                            // No result set plus an update count of -1 is the JDBC signal that no
                            // results remain. The summary is written and the loop ends.
                            if ((loComando.getUpdateCount() == -1)) {

                                // These counts cover whole tables. The tables were emptied in
                                // doInBackground just before this call, so the counts reflect this
                                // download only. Customers and map points are not reported.
                                if (realm.where(Relaciones_Embarque.class).findAll().size() == 0) {
                                    baseApp.showLog("No se encontraron Relaciones para cargar");
                                    messagesSync += "\n\n No se encontraron Relaciones para cargar";
                                } else {
                                    baseApp.showLog("Relaciones cargadas");
                                    messagesSync += "\n\n Relaciones cargadas";
                                }

                                if (realm.where(Detalles_Relaciones.class).findAll().size() == 0) {
                                    baseApp.showLog("No se encontraron Detalles de Relaciones para cargar");
                                    messagesSync += "\n\n No se encontraron Detalles de Relaciones para cargar";
                                } else {
                                    baseApp.showLog("Detalles de Relaciones cargados");
                                    messagesSync += "\n\n Detalles de Relaciones cargados";
                                }

                                if (realm.where(Articulos_Embarques.class).findAll().size() == 0) {
                                    baseApp.showLog("No se encontraron Articulos_Embarques de Detalles para cargar");
                                    messagesSync += "\n\n No se encontraron Articulos_Embarques de Detalles para cargar";
                                } else {
                                    baseApp.showLog("Articulos_Embarques de Detalles cargadas");
                                    messagesSync += "\n\n Articulos_Embarques de Detalles cargadas";
                                }
                                break;
                            }
                            // Logs an update count that arrived between result sets. The braces
                            // stay as literal text and the two values are appended after them.
                            baseApp.showLog("Result {} is just a count: {}" + countResults + ", " + loComando.getUpdateCount());
                        }
                        // The index advances after every result, whether it was a result set or an
                        // update count.
                        countResults += 1;

                        // getMoreResults moves to the next result. It returns false when the next
                        // result is an update count or when none remain, and the -1 check above
                        // tells those two cases apart.
                        isResultSet = loComando.getMoreResults();
                    }
                } catch (Exception ex) {
                    // Any exception stops the walk. Rows already committed stay stored, and
                    // failedSync keeps the sync date from being saved.
                    baseApp.showLog("Error en SP Relaciones_Embarque_Mercadito, reporta el siguiente error al departamento de Sistemas: " + ex + " y se detuvo el proceso");
                    messagesSync += "\n\n Error en SP Relaciones_Embarque_Mercadito, reporta el siguiente error al departamento de Sistemas: " + ex + " y se detuvo el proceso";
                    failedSync = true;
                }
            }
        }
    }

    /**
     * Closes the UI instance and opens a fresh one before querying, so the field keeps a single
     * open instance. The query and adapter are rebuilt from it. This runs from onCreate, onResume
     * and onPostExecute, so a fresh start redraws twice.
     */
    public void getRelations()
    {
        try
        {
            realm.close();
            realm = Realm.getDefaultInstance();
            // Sorting on embarque descending puts the highest shipment numbers first.
            listRelations = realm.where(Relaciones_Embarque.class).sort("embarque", Sort.DESCENDING).findAll();
            totalLists = listRelations.size();
            // An empty table hides the list and shows the no-data layout instead.
            if (listRelations.size() > 0)
            {
                recyclerViewRelations.setVisibility(View.VISIBLE);
                layoutNoData.setVisibility(View.GONE);

                // A new adapter is built over the fresh results on each call, since the previous
                // results came from the instance just closed.
                AdapterRelations adapterRelations = new AdapterRelations(this, listRelations);
                recyclerViewRelations.setItemAnimator(new DefaultItemAnimator());
                recyclerViewRelations.setAdapter(adapterRelations);
            }
            else
            {
                recyclerViewRelations.setVisibility(View.GONE);
                layoutNoData.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception ex)
        {
            // Errors are shown to the user in an alert and also logged.
            baseApp.showAlert("Error", "Ocurrió un error al mostrar las relaciones, reporta el siguiente error al departamento de Sistemas" + ex);
            Log.e("ERR:", "" + ex);
        }
    }

    /**
     * Fetches the server's minimum version asynchronously and compares it with this build's
     * versionName. Both are compared as integers after removing the dots. For example, "1.2.3"
     * becomes 123 and a minimum of "1.3.0" becomes 130; since 123 < 130, the update screen opens.
     */
    public void getLastMinVersion()
    {
        Call<WResponse> call = MDSClient.getInstance().getApi().getLastVersion();
        call.enqueue(new Callback<WResponse>()
        {
            @Override
            public void onResponse(Call<WResponse> call, Response<WResponse> response)
            {
                // A response without a body, such as an HTTP error, ends the check without any
                // action.
                if (response.body() != null)
                {
                    WResponse wResponse = response.body();

                    // This stays 0 if the package lookup fails, so any positive minimum then opens
                    // the update screen.
                    int current_version = 0;
                    PackageInfo pInfo = null;
                    try
                    {
                        pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                        current_version = Integer.parseInt(pInfo.versionName.replace(".", ""));
                    }
                    catch (PackageManager.NameNotFoundException e)
                    {
                        e.printStackTrace();
                    }

                    int last_min_version = Integer.parseInt(wResponse.getLast_min_version().replace(".", ""));
                    if (current_version < last_min_version)
                    {
                        functionsApp.goUpdateAppActivity();
                    }
                }
            }

            @Override
            public void onFailure(Call<WResponse> call, Throwable t)
            {
                // A failed request is ignored for ordinary users. Only super users see an alert
                // with the error.
                if (baseApp.isSuperUser())
                {
                    baseApp.showAlert("Error SUPERUSER", "Ocurrió el error al cargar la última versión del Servidor: " + t.getMessage());
                }
            }
        });
    }

    //Creando el menu en el onCreateOptionsMenu
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        //Traer el layout creado en la carpeta menu
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Each known option opens its screen through functionsApp and reports the event handled.
        // Other items fall through to the default handling.
        switch (item.getItemId())
        {
            case R.id.menu_option_about:
                functionsApp.goAboutActivity();
                return true;
            case R.id.menu_option_account:
                functionsApp.goAccountActivity();
                return true;
            case R.id.nav_option_change_connection:
                functionsApp.goChangeConnection();
                return true;
            case R.id.menu_option_restore_db:
                functionsApp.goRestoreDBActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Deletes the five tables the sync downloads; the caller holds the transaction. Restoring the
     * database clears the same ones.
     */
    static void deleteDownloads(Realm realm)
    {
        // All five deletes run inside the caller's single transaction, so they are committed
        // together.
        realm.delete(Relaciones_Embarque.class);
        realm.delete(Articulos_Embarques.class);
        realm.delete(Clientes_Embarques.class);
        realm.delete(Detalles_Relaciones.class);
        realm.delete(MapRoutes.class);
    }

    /**
     * The list is redrawn whenever this screen returns. Deleting nEmbark here limits the redirect
     * in onCreate to a value saved before this activity started.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        getRelations();
        SPClass.deleteSP("nEmbark");
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the instance held in the field, which is the one opened by the last getRelations
        // call.
        realm.close();
    }
}
