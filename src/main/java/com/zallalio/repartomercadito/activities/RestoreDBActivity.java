package com.zallalio.repartomercadito.activities;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.application.FunctionsApp;
import com.zallalio.repartomercadito.application.SPClass;
import com.zallalio.repartomercadito.models.Articulos_Embarques;
import com.zallalio.repartomercadito.models.Clientes_Embarques;
import com.zallalio.repartomercadito.models.Detalles_Relaciones;
import com.zallalio.repartomercadito.models.MapRoutes;
import com.zallalio.repartomercadito.models.Relaciones_Embarque;

import io.realm.Realm;

/**
 * Clears the tables the sync fills and resets date_last_sync, so the main screen downloads again.
 */
public class RestoreDBActivity extends AppCompatActivity {

    FunctionsApp functionsApp = new FunctionsApp(RestoreDBActivity.this);
    SPClass spClass = new SPClass(RestoreDBActivity.this);

    Button btnRestore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restore_db);
        setTitle("Restaurar base de datos");

        Realm.init(this);
        btnRestore = findViewById(R.id.btnRestore);
        btnRestore.setOnClickListener(v -> {
            try (Realm realm = Realm.getDefaultInstance()) {
                realm.executeTransaction(r -> {
                    r.delete(Relaciones_Embarque.class);
                    r.delete(Articulos_Embarques.class);
                    r.delete(Clientes_Embarques.class);
                    r.delete(Detalles_Relaciones.class);
                    r.delete(MapRoutes.class);
                });
            }
            SPClass.strSetSP("date_last_sync", "ND");
            functionsApp.goMainActivity();
        });
    }

    @Override
    public void onBackPressed() {
        functionsApp.goMainActivity();
    }
}
