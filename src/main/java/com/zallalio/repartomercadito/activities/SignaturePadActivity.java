/*
 * Captures a customer's signature for a delivery and uploads it as a Base64 PNG. It then marks the
 * matching order details as delivered, both on the server and in the local Realm. Intent extras
 * choose the details: a nonzero nFolio selects by shipment and folio, while folio 0 selects the
 * pending details of one customer stop. A long press on send starts uploadImagesTask, which
 * uploads the image, attaches the returned URL to each detail, then calls uploadData. The shared
 * errors string collects failures from every step and decides whether the screen closes.
 */
package com.zallalio.repartomercadito.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.api.MDSClient;
import com.zallalio.repartomercadito.application.BaseApp;
import com.zallalio.repartomercadito.application.FunctionsApp;
import com.zallalio.repartomercadito.application.SPClass;
import com.zallalio.repartomercadito.models.Clientes_Embarques;
import com.zallalio.repartomercadito.models.Detalles_Relaciones;
import com.zallalio.repartomercadito.models.WResponse;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import retrofit2.Call;
import retrofit2.Response;

public class SignaturePadActivity extends AppCompatActivity implements LocationListener {

    // Variables de tipo clases
    SPClass spClass = new SPClass(SignaturePadActivity.this);
    FunctionsApp functionsApp = new FunctionsApp(SignaturePadActivity.this);
    BaseApp baseApp = new BaseApp(SignaturePadActivity.this);

    // Variables de tipo String
    String errors, urlImage;

    // Views
    ImageButton imgIcoBack;
    SignaturePad mSignaturePad;
    Button btnClean, btnSend;

    // Variables de tipo int
    int nEmbarque, nUser, nCliente, nAgente, nDomicilio, nFolio;

    // Variables de tipo string
    String encodedImage, cFecha;

    // Variables de tipo Realm
    private Realm realm;

    // Variables de tipo lista de detalles
    private RealmResults<Detalles_Relaciones> listsDetails;

    // GPS Stuff
    LocationManager locationManager;
    /**
     * Set by the provider callbacks; while true, checkUploadData refuses to start the upload.
     */
    Boolean locationDisabled = false;
    /**
     * Current coordinates sent to both stored procedures; they stay 0 until the first location fix
     * arrives.
     */
    double latitudeUser=0;
    double longitudeUser=0;
    /**
     * Keep the last nonzero reading of each coordinate, so a fix reporting 0 on one axis leaves
     * the previous value for that axis.
     */
    double lastLatitudeUser=0;
    double lastLongitudeUser=0;

    /**
     * Passed to requestLocationUpdates as the minimum interval and distance between updates; with
     * 1000 metres, small moves around one stop bring no new fix.
     */
    private static final long MIN_TIME = 400; // 400 milisegundos
    private static final float MIN_DISTANCE = 1000; // 1000 metros

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_pad);

        // Ocultar la ActionBar
        getSupportActionBar().hide();

        // Realm must be configured before getDefaultInstance; this instance belongs to the UI
        // thread and is closed in onDestroy.
        baseApp.setUpRealmConfig();
        realm = Realm.getDefaultInstance();

        // Corroboramos el parámetro recibido
        if (getIntent().getExtras() != null) {
            // Missing keys read as 0, or null for cFecha, so a caller that omits nFolio gets the
            // customer-stop selection during the upload.
            nEmbarque  = getIntent().getExtras().getInt("nEmbarque");
            nCliente = getIntent().getExtras().getInt("nCliente");
            nAgente = getIntent().getExtras().getInt("nAgente");
            nDomicilio = getIntent().getExtras().getInt("nDomicilio");
            cFecha = getIntent().getExtras().getString("cFecha");
            nFolio  = getIntent().getExtras().getInt("nFolio");

            // finish() only schedules closing, so the rest of onCreate still runs and sets up the
            // views and location updates.
            if (!baseApp.statusPermissionWriteExternalStorage()) {
                baseApp.showToast("Activa el permiso de Almacenamiento, regresa y abre de nuevo esta sección.");
                finish();
            }
        } else {
            nFolio = 0;
            nEmbarque = 0;
            baseApp.showToast("Ocurrió un error, inténtalo de nuevo");
            finish();
        }

        // User id read from preferences, sent as the second parameter of both procedures.
        nUser = SPClass.intGetSP("user");

        // Instanciamos las vistas
        imgIcoBack          = findViewById(R.id.imgIcoBack);
        btnClean            = findViewById(R.id.btnClean);
        btnSend             = findViewById(R.id.btnSend);
        mSignaturePad       = findViewById(R.id.signature_pad);
        mSignaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() { }
            @Override
            public void onSigned() { }
            @Override
            public void onClear() { }
        });

        imgIcoBack.setOnClickListener(v -> finish());
        btnClean.setOnClickListener(v -> mSignaturePad.clear());
        // Sending needs a long press, so a single tap does not submit. Returning false leaves the
        // event unconsumed; btnSend has no click listener.
        btnSend.setOnLongClickListener(v -> {
            checkUploadData();
            return false;
        });

        // Aplicamos el color de la barra de estado
        baseApp.darkenStatusBar(SignaturePadActivity.this, ContextCompat.getColor(SignaturePadActivity.this, R.color.white));
        // Location is requested at start so a fix can arrive while the customer signs; without the
        // permission, the coordinates stay 0.
        getLocation();

        overridePendingTransition(R.anim.slide_up, R.anim.slide_down);

    }

    /**
     * Runs on the UI thread and starts the background task only when the provider is enabled and
     * the pad holds strokes; otherwise it shows a message and does nothing else.
     */
    public void checkUploadData() {
        try {

            // The activity's Realm is replaced with a fresh instance before the task starts; the
            // task opens its own instance on its own thread.
            realm.close();
            realm = Realm.getDefaultInstance();

            // Corroboramos que el gps esté activado
            if (!locationDisabled) {
                // Verificamos los datos
                if (mSignaturePad.isEmpty()) {
                    baseApp.showSnackBar("Por favor, firme en el recuadro blanco.");
                }else {
                    new uploadImagesTask(this).execute();
                }
            }else {
                baseApp.showToast("Por favor, activa el GPS");
            }

        } catch (Exception ex) {
            baseApp.showToast("Ocurrió el error: " + ex);
        }
    }

    /**
     * Registers this activity as the listener for network-provider updates; the SecurityException
     * catch covers a permission lost between the check and the request.
     */
    public void getLocation() {
        try {
            // Revisamos si los permisos de ubicación están habilitados
            if (baseApp.statusPermissionUbication()) {
                locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME, MIN_DISTANCE, this);
            }else {
                baseApp.showToast("Por favor, activa el permiso de ubicación.");
            }

        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks each selected detail as delivered through the Marca procedure, using the same
     * selection rule as doInBackground. It is called only from doInBackground after the signature
     * step left errors empty, and it appends, so its failures are the only lines in the final
     * message.
     */
    public void uploadData() {
        // Runs on the upload task's thread, so it opens and closes its own Realm there.
        try (Realm realm = Realm.getDefaultInstance()) {
            int iDetail;

            if (nFolio == 0) {
                listsDetails = realm.where(Detalles_Relaciones.class).equalTo("embarque", nEmbarque).equalTo("cliente", nCliente).equalTo("agente_levanta_pedido", nAgente).equalTo("domicilio_entrega", nDomicilio).equalTo("fecha_promesa", cFecha).notEqualTo("recibio", "Completo").notEqualTo("recibio", "Reembarcar").findAll();
            }else {
                listsDetails = realm.where(Detalles_Relaciones.class).equalTo("embarque", nEmbarque).equalTo("folio", nFolio).findAll();
            }

            for (Detalles_Relaciones detail : listsDetails) {
                iDetail = detail.getDetalle();

                // Realizamos el procedimiento
                PreparedStatement loComando;
                ResultSet Datos;

                // execute_SP returns a prepared statement or null; on null, the error is recorded
                // and the detail is skipped, so it keeps its local state.
                loComando = baseApp.execute_SP("EXECUTE ERP_CIE.dbo.Marca_Detalle_Reparto_Entregado_2023 ?, ?, ?, ?, ?, ?");

                if (loComando == null) {
                    baseApp.showLog("Error al Crear SP Marca_Detalle_Reparto_Entregado_2023");
                    errors += "Error al Crear SP Marca_Detalle_Reparto_Entregado_2023\n";
                }else {
                    try {

                        // Asignamos los valores al SP
                        loComando.setInt(1, iDetail); // Detalle que se marca como entregado
                        loComando.setInt(2, nUser); // Usuario que realiza el proceso
                        loComando.setString(3, "");
                        loComando.setDouble(4, latitudeUser);
                        loComando.setDouble(5, longitudeUser);
                        loComando.setBoolean(6, true);

                        baseApp.showLog("SQL PARAMETERS 1: " + iDetail);
                        baseApp.showLog("SQL PARAMETERS 2: " + nUser);
                        baseApp.showLog("SQL PARAMETERS 3: ");
                        baseApp.showLog("SQL PARAMETERS 4: " + latitudeUser);
                        baseApp.showLog("SQL PARAMETERS 5: " + longitudeUser);
                        baseApp.showLog("SQL PARAMETERS 6: true");

                        // Only a row with exito = 1 changes Realm. Each detail commits in its own
                        // transaction, so earlier successes stay stored if a later detail fails,
                        // and the failure is reported.
                        Datos = loComando.executeQuery();
                        while (Datos.next()) {
                            if (Datos.getInt("exito") == 1) {
                                baseApp.showLog("Detalle marcado como Entregado con éxito");
                                realm.beginTransaction();
                                detail.setEnviado(true);
                                detail.setRecibio("Completo");
                                realm.commitTransaction();
                            } else {
                                // For example, if the procedure returns one row with exito 0 for
                                // detail 15, errors gains one line naming 15, that detail keeps
                                // its local state, and the customer stop below is not deleted.
                                baseApp.showLog("Ocurrió un error.");
                                errors += "Ocurrió un error al marcar entregado el detalle " + iDetail + "\n";
                            }
                        }

                    } catch (Exception ex) {
                        // A failure on one detail is logged and reported, and the loop moves on to
                        // the next detail.
                        baseApp.showLog("Error en SP Marca_Detalle_Reparto_Entregado_2023, reporta el siguiente error al departamento de Sistemas: " + ex + " y se detuvo el proceso");
                        errors += "Error en SP Marca_Detalle_Reparto_Entregado_2023: " + ex + "\n";
                    }
                }

            }

            // With folio 0 and every detail marked, the customer stop is deleted locally and the
            // customers list reopens for the same shipment. After a failure the stop stays, to be
            // sent again.
            if (nFolio == 0 && errors.isEmpty()) {
                realm.beginTransaction();
                // Customer stops are matched on fecha_texto, while details were matched on
                // fecha_promesa; both are compared with the same cFecha.
                RealmResults<Clientes_Embarques> customerDelete = realm.where(Clientes_Embarques.class).equalTo("embarque", nEmbarque).equalTo("cliente", nCliente).equalTo("agente_levanta_pedido", nAgente).equalTo("domicilio_entrega", nDomicilio).equalTo("fecha_texto", cFecha).findAll();
                customerDelete.deleteAllFromRealm();
                realm.commitTransaction();
                // After this, onPostExecute still shows the success toast and finishes this
                // activity.
                functionsApp.goCustomersActivity(nEmbarque);
            }

        } catch (Exception ex) {
            // Failures while opening Realm, querying or deleting land here and are appended, so
            // earlier messages are kept.
            baseApp.showLog("Ocurrió el error: " + ex);
            errors += "Ocurrió el error: " + ex + "\n";
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Coordinates are overwritten on every fix, including during an upload, so each procedure
        // call sends whatever reading is current at that moment.
        latitudeUser = location.getLatitude();
        longitudeUser = location.getLongitude();
        if (latitudeUser!=0) {
            lastLatitudeUser= latitudeUser;
        }

        if (longitudeUser!=0) {
            lastLongitudeUser= longitudeUser;
        }
    }

    @Override
    public void onProviderEnabled(String provider) {
        locationDisabled = false;
    }

    @Override
    public void onProviderDisabled(String provider) {
        // Raised once the network provider is turned off; sending stays blocked until
        // onProviderEnabled clears the flag.
        baseApp.showToast("GPS desactivado. Por favor, actívalo");
        locationDisabled = true;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // locationManager is only set when getLocation found the permission granted, so the null
        // check covers the other case.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        // Closes the UI-thread instance opened in onCreate or replaced in checkUploadData.
        realm.close();
    }

    @Override
    public void finish() {
        super.finish();
        // Reverse animations pair with the slide_up and slide_down transition applied in onCreate.
        overridePendingTransition(R.anim.slide_down_reverse, R.anim.slide_up_reverse);
    }

    /**
     * Runs the whole send. onPreExecute runs on the UI thread, resets errors and shows a blocking
     * dialog; doInBackground does the network and database work; onPostExecute reports the result.
     * It reads and writes the activity's fields directly.
     */
    private class uploadImagesTask extends AsyncTask<Void, String, Void> {

        private Context mContext;
        private ProgressDialog dialog;

        public uploadImagesTask(Context context) {
            mContext = context;
            // The dialog is built with the activity context passed in, which it needs in order to
            // show.
            dialog = new ProgressDialog(mContext);
        }

        @Override
        protected void onPreExecute() {

            errors = "";

            // Cambiamos el mensaje del ProgressDialog
            dialog.setTitle("Procesando...");
            dialog.setMessage("Espera unos momentos...");
            // Definimos el comportamiento del ProgressDialog (No cancelable)
            dialog.setCancelable(false);
            dialog.setIndeterminate(false);
            // Mostramos el ProgressDialog
            dialog.show();
        }

        @Override
        protected Void doInBackground(Void... param) {
            try (Realm realm = Realm.getDefaultInstance()) {
                // refresh brings this thread's instance up to the latest data before the query, so
                // with folio 0, details already marked Completo by an earlier attempt are left
                // out.
                realm.refresh();
                int iDetail;

                if (nFolio == 0) {
                    listsDetails = realm.where(Detalles_Relaciones.class).equalTo("embarque", nEmbarque).equalTo("cliente", nCliente).equalTo("agente_levanta_pedido", nAgente).equalTo("domicilio_entrega", nDomicilio).equalTo("fecha_promesa", cFecha).notEqualTo("recibio", "Completo").notEqualTo("recibio", "Reembarcar").findAll();
                }else {
                    listsDetails = realm.where(Detalles_Relaciones.class).equalTo("embarque", nEmbarque).equalTo("folio", nFolio).findAll();
                }

                // With no matching details, there is nothing to attach the signature to; errors is
                // set so the alert shows instead of success.
                if (listsDetails.size() > 0) {

                    // Subimos la firma y la asignamos a cada detalle
                    try {
                        // Convertimos la firma en byte[]
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        // PNG is lossless, so the quality value 100 has no effect; the signature
                        // bitmap is read from the view on this background thread.
                        mSignaturePad.getSignatureBitmap().compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

                        byte[] byteArray = byteArrayOutputStream.toByteArray();
                        // Base64.DEFAULT inserts line breaks into the output; this encoded string
                        // is exactly what the upload endpoint receives.
                        encodedImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

                        baseApp.showLog(encodedImage);

                        Call<WResponse> call = MDSClient.getInstance().getApi().uploadFile(encodedImage);
                        // execute is synchronous, which is allowed because doInBackground runs off
                        // the UI thread; a network failure throws and is caught by the handler
                        // below.
                        Response<WResponse> response = call.execute();

                        WResponse res = response.body();
                        // Retrofit gives a null body for non-2xx responses. That case sets an
                        // error and skips the photo procedure and uploadData below.
                        if (res != null) {
                            // The response message is taken as the stored image URL and passed to
                            // every detail's procedure.
                            urlImage = res.getMessage();
                            baseApp.showLog("URL: " + urlImage);

                            for (Detalles_Relaciones detail : listsDetails) {
                                iDetail = detail.getDetalle();

                                PreparedStatement loComando;
                                ResultSet Datos;

                                loComando = baseApp.execute_SP("EXECUTE ERP_CIE.dbo.Sube_Foto_Detalle_Reparto_2023 ?, ?, ?, ?, ?, ?");

                                if (loComando == null) {
                                    baseApp.showLog("Error al Crear SP Sube_Fotos_Embarque_Android");
                                    errors += "Error al Crear SP Sube_Foto_Detalle_Reparto_2023\n";
                                }else {
                                    try {
                                        // Asignamos los valores al SP
                                        loComando.setInt(1, iDetail);
                                        loComando.setInt(2, nUser);
                                        // The third parameter is sent as the text 0 rather than a
                                        // number.
                                        loComando.setString(3, String.valueOf(0));
                                        loComando.setString(4, urlImage);
                                        loComando.setDouble(5, latitudeUser);
                                        loComando.setDouble(6, longitudeUser);

                                        baseApp.showLog("SQL PARAMETERS 1: " + iDetail);
                                        baseApp.showLog("SQL PARAMETERS 2: " + nUser);
                                        baseApp.showLog("SQL PARAMETERS 3: " + 0);
                                        baseApp.showLog("SQL PARAMETERS 4: " + urlImage);
                                        baseApp.showLog("SQL PARAMETERS 5: " + latitudeUser);
                                        baseApp.showLog("SQL PARAMETERS 6: " + longitudeUser);

                                        Datos = loComando.executeQuery();
                                        while (Datos.next()) {
                                            if (Datos.getInt("exito") == 1) {
                                                baseApp.showLog("Imagen subida con éxito");
                                            } else {
                                                baseApp.showLog("Ocurrió un error.");
                                                errors += "Ocurrió un error al subir la firma del detalle " + iDetail + "\n";
                                            }
                                        }

                                    } catch (Exception ex) {
                                        baseApp.showLog("Error en SP Sube_Foto_Detalle_Reparto_2023, reporta el siguiente error al departamento de Sistemas: " + ex + " y se detuvo el proceso");
                                        errors += "Error en SP Sube_Foto_Detalle_Reparto_2023: " + ex + "\n";
                                        ex.printStackTrace();
                                    }
                                }

                            }

                        } else {
                            // This assignment replaces anything collected so far, rather than
                            // appending to it.
                            errors = "Ocurrió un error al subir la imagen";
                        }


                    } catch (final Exception ex) {
                        baseApp.showLog(ex.toString());
                        // Also an assignment, so one exception here leaves only its own text in
                        // errors, and uploadData is skipped.
                        errors = ex.toString();
                        ex.printStackTrace();
                    }
                    // Runs only when the signature was uploaded and attached to every detail, so no
                    // detail is marked delivered without its photo URL.
                    if (errors.isEmpty()) {
                        uploadData();
                    }
                } else {
                    // Reported in place of any other message, since nothing was sent.
                    errors = "No se encontraron detalles de la relación";
                }
            } catch (final Exception ex) {
                baseApp.showLog(ex.toString());
                errors = ex.toString();
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... strings) {
            super.onProgressUpdate(strings);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Helpers are rebuilt with the task's context; mContext is the activity that created
            // the task.
            baseApp = new BaseApp(mContext);
            functionsApp = new FunctionsApp(mContext);

            if (dialog.isShowing()) {
                dialog.dismiss();
            }

            // For example, with two details and no failures, errors stays empty, the toast shows
            // and the screen closes. Any collected message keeps the screen open and lists every
            // line in one alert, so the user can press send again.
            if (errors.isEmpty()) {
                baseApp.showToast("Todo guardado con éxito.");
                finish();
            } else {
                baseApp.showAlert("Errores", errors);
            }

        }
    }

}
