/*
 * Opens the camera and turns the bitmap it returns into Base64 PNG text, which is saved locally
 * under a new id and then uploaded through the MDSClient API. When the upload answers with a body,
 * its message is taken as the image URL and recordPhoto runs the ERP procedure once per local
 * invoice row of the shipment and folio. The local copy is written before the upload, so it stays
 * stored even if the upload or the ERP step fails.
 */
package com.zallalio.repartomercadito.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.api.MDSClient;
import com.zallalio.repartomercadito.application.BaseApp;
import com.zallalio.repartomercadito.application.FunctionsApp;
import com.zallalio.repartomercadito.application.SPClass;
import com.zallalio.repartomercadito.models.Detalles_Relaciones;
import com.zallalio.repartomercadito.models.Fotos_Embarques;
import com.zallalio.repartomercadito.models.WResponse;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.ByteArrayOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Takes a photo of an invoice with the camera, stores it as a Fotos_Embarques, uploads it and
 * records its URL on the ERP for the invoices of that shipment and folio.
 */
public class PhotosActivity extends AppCompatActivity {

    /**
     * Request code that onActivityResult matches to recognise the camera's answer.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    BaseApp baseApp = new BaseApp(PhotosActivity.this);
    FunctionsApp functionsApp = new FunctionsApp(PhotosActivity.this);
    SPClass spClass = new SPClass(PhotosActivity.this);

    Button btnTakePhoto;
    /**
     * Set in onCreate; the shipment and folio stay 0 when the intent carries no extras.
     */
    int nUser, nEmbarque, nFolio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photos);
        setTitle("Fotos");

        Realm.init(this);
        // The user number is read once and sent with every ERP call of this screen.
        nUser = SPClass.intGetSP("user");
        if (getIntent().getExtras() != null) {
            nEmbarque = getIntent().getExtras().getInt("nEmbarque");
            nFolio = getIntent().getExtras().getInt("nFolio");
        }
        // Without the storage permission the screen finishes, and the toast tells the user to
        // grant it and reopen.
        if (!baseApp.statusPermissionWriteExternalStorage()) {
            baseApp.showToast("Activa el permiso de Almacenamiento, regresa y abre de nuevo esta sección.");
            finish();
        }

        btnTakePhoto = findViewById(R.id.btnTakePhoto);
        // ACTION_IMAGE_CAPTURE without an output URI makes the camera return a small bitmap in the
        // result's "data" extra.
        btnTakePhoto.setOnClickListener(v -> startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture, another request code or a result without extras is ignored without
        // any message.
        if (requestCode == REQUEST_IMAGE_CAPTURE && resultCode == RESULT_OK && data != null && data.getExtras() != null) {
            savePhoto((Bitmap) data.getExtras().get("data"));
        }
    }

    public void savePhoto(Bitmap photo) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect; the bytes become the text that
        // is both stored and uploaded.
        photo.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        // Base64.DEFAULT adds line breaks every 76 characters, so the stored and uploaded text
        // contains newlines.
        String encodedImage = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.DEFAULT);

        // The id is taken before the transaction and used again later as the photo number sent to
        // the ERP.
        int nIdPhoto = functionsApp.getNextIdPhoto();
        try (Realm realm = Realm.getDefaultInstance()) {
            // executeTransaction commits the copy, or rolls it back if the lambda throws;
            // try-with-resources then closes the instance.
            realm.executeTransaction(r -> r.copyToRealm(new Fotos_Embarques(nIdPhoto, nEmbarque, nFolio, encodedImage)));
        }

        // The callbacks run later on the main thread, after savePhoto has already returned.
        MDSClient.getInstance().getApi().uploadFile(encodedImage).enqueue(new Callback<WResponse>() {
            @Override
            public void onResponse(Call<WResponse> call, Response<WResponse> response) {
                if (response.body() != null) {
                    // getMessage of the reply is passed on as the uploaded image's URL.
                    recordPhoto(nIdPhoto, response.body().getMessage());
                } else {
                    // A null body covers non-success statuses; the local photo is kept, but no ERP
                    // record is written.
                    baseApp.showToast("Ocurrió un error al subir la foto.");
                }
            }

            @Override
            public void onFailure(Call<WResponse> call, Throwable t) {
                // Network errors and replies that cannot be parsed arrive here; nothing is sent to
                // the ERP.
                baseApp.showToast("Ocurrió un error al subir la foto: " + t.getMessage());
            }
        });
    }

    /**
     * Sube_Foto_Detalle_Reparto_2023 for each invoice of the shipment and folio, with the photo's
     * id as its number.
     */
    public void recordPhoto(int nIdPhoto, String urlImage) {
        // Runs inside the upload callback, so the ERP calls below run one after another on that
        // thread; the position is read once and shared by every row.
        double[] location = baseApp.getLastLocation();
        // Cleared by any failed row and never set back, so a single failure gives the error toast.
        boolean recorded = true;

        try (Realm realm = Realm.getDefaultInstance()) {
            // Matches on shipment and folio only, so every document type under that folio gets the
            // photo.
            RealmResults<Detalles_Relaciones> listsDetails = realm.where(Detalles_Relaciones.class).equalTo("embarque", nEmbarque).equalTo("folio", nFolio).findAll();
            for (Detalles_Relaciones detail : listsDetails) {
                // With no statement the row is skipped and counted as a failure.
                PreparedStatement loComando = baseApp.execute_SP("EXECUTE ERP_CIE.dbo.Sube_Foto_Detalle_Reparto_2023 ?, ?, ?, ?, ?, ?");
                if (loComando == null) {
                    baseApp.showLog("Error al Crear SP Sube_Foto_Detalle_Reparto_2023");
                    recorded = false;
                    continue;
                }
                try {
                    loComando.setInt(1, detail.getDetalle());
                    loComando.setInt(2, nUser);
                    // The procedure takes the photo id as text; id 7 is sent as "7".
                    loComando.setString(3, String.valueOf(nIdPhoto));
                    loComando.setString(4, urlImage);
                    // Latitude and longitude are parameters 5 and 6 of this procedure.
                    loComando.setDouble(5, location[0]);
                    loComando.setDouble(6, location[1]);

                    ResultSet Datos = loComando.executeQuery();
                    while (Datos.next()) {
                        // &= keeps recorded false once any row returns exito other than 1; a
                        // procedure returning no rows leaves it unchanged.
                        recorded &= Datos.getInt("exito") == 1;
                    }
                } catch (Exception ex) {
                    baseApp.showLog("Error en SP Sube_Foto_Detalle_Reparto_2023: " + ex);
                    recorded = false;
                }
            }
        }
        // Shown once, after every row has been tried.
        baseApp.showToast(recorded ? "Foto subida con éxito." : "Ocurrió un error al registrar la foto.");
    }
}
