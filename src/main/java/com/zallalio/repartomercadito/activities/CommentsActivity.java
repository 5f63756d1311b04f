/*
 * Takes a non-empty reason from the driver, then, for every local invoice row of the shipment and
 * folio from the intent, runs the ERP stored procedure through BaseApp with the user, the reason
 * and the last known location. Each row the procedure confirms is updated in Realm in its own
 * transaction. A missing statement, an exception or any answer other than 1 turns the final toast
 * into an error, and the screen closes whatever the outcome.
 */
package com.zallalio.repartomercadito.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.application.BaseApp;
import com.zallalio.repartomercadito.application.SPClass;
import com.zallalio.repartomercadito.models.Detalles_Relaciones;

import io.realm.Realm;
import io.realm.RealmResults;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Marks the invoices of a shipment and folio as not delivered ("Reembarcar") with the driver's
 * comment, on the ERP and, where it answers exito 1, on the phone.
 */
public class CommentsActivity extends AppCompatActivity {

    BaseApp baseApp = new BaseApp(CommentsActivity.this);
    SPClass spClass = new SPClass(CommentsActivity.this);

    EditText edtComment;
    Button btnSaveComment;
    /**
     * nUser comes from the session settings; nEmbarque and nFolio stay 0 without extras.
     */
    int nUser, nEmbarque, nFolio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comments);
        setTitle("No entregado");

        Realm.init(this);
        nUser = SPClass.intGetSP("user");
        if (getIntent().getExtras() != null) {
            nEmbarque = getIntent().getExtras().getInt("nEmbarque");
            nFolio = getIntent().getExtras().getInt("nFolio");
        }

        edtComment = findViewById(R.id.edtComment);
        btnSaveComment = findViewById(R.id.btnSaveComment);
        btnSaveComment.setOnClickListener(v -> saveComment());
    }

    public void saveComment() {
        String cComment = edtComment.getText().toString().trim();
        if (cComment.isEmpty()) {
            baseApp.showToast("Escribe el motivo por el que no se entregó.");
            return;
        }
        // Index 0 is sent as latitude and 1 as longitude; read once, so every row gets the same
        // position.
        double[] location = baseApp.getLastLocation();
        // Starts true and is only ever cleared, so one failure anywhere marks the whole save as
        // failed.
        boolean saved = true;

        // try-with-resources closes this Realm instance once the loop ends.
        try (Realm realm = Realm.getDefaultInstance()) {
            RealmResults<Detalles_Relaciones> listsDetails = realm.where(Detalles_Relaciones.class).equalTo("embarque", nEmbarque).equalTo("folio", nFolio).findAll();
            for (Detalles_Relaciones detail : listsDetails) {
                // Parameters in order: detail, user, comment, latitude, longitude, and false.
                PreparedStatement loComando = baseApp.execute_SP("EXECUTE ERP_CIE.dbo.Marca_Detalle_Reparto_Entregado_2023 ?, ?, ?, ?, ?, ?");
                // With no statement the row is skipped and counted as a failure; the loop goes on
                // with the next rows.
                if (loComando == null) {
                    baseApp.showLog("Error al Crear SP Marca_Detalle_Reparto_Entregado_2023");
                    saved = false;
                    continue;
                }
                try {
                    loComando.setInt(1, detail.getDetalle());
                    loComando.setInt(2, nUser);
                    loComando.setString(3, cComment);
                    loComando.setDouble(4, location[0]);
                    loComando.setDouble(5, location[1]);
                    loComando.setBoolean(6, false);

                    // Runs synchronously in the click handler, one call per row.
                    ResultSet Datos = loComando.executeQuery();
                    while (Datos.next()) {
                        // Every result row is checked; a procedure that returns no rows changes
                        // neither Realm nor saved.
                        if (Datos.getInt("exito") == 1) {
                            // Realm objects may only be changed inside a write transaction, so the
                            // three field writes are wrapped here.
                            realm.beginTransaction();
                            detail.setEnviado(true);
                            detail.setRecibio("Reembarcar");
                            detail.setComentarios(cComment);
                            realm.commitTransaction();
                        } else {
                            saved = false;
                        }
                    }
                } catch (Exception ex) {
                    baseApp.showLog("Error en SP Marca_Detalle_Reparto_Entregado_2023: " + ex);
                    saved = false;
                }
            }
        }
        // Shown once for the whole batch, after every row has been tried.
        baseApp.showToast(saved ? "Comentario guardado." : "Ocurrió un error al guardar el comentario.");
        // Rows already confirmed stay marked in Realm even when others failed.
        finish();
    }
}
