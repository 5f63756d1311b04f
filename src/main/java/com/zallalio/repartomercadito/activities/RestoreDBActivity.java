/*
 * One button wipes the downloaded data: in a single Realm write transaction it calls
 * MainActivity.deleteDownloads, then sets date_last_sync to "ND" and opens the main screen. Back
 * also goes to the main screen rather than just finishing.
 */
package com.zallalio.repartomercadito.activities;

import android.os.Bundle;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.application.FunctionsApp;
import com.zallalio.repartomercadito.application.SPClass;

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
                // executeTransaction passes the open Realm to deleteDownloads and commits only if
                // that returns without throwing; the instance is closed afterwards.
                realm.executeTransaction(MainActivity::deleteDownloads);
            }
            // Written only after the deletion commits, because an exception from the transaction
            // skips this line and the navigation.
            SPClass.strSetSP("date_last_sync", "ND");
            functionsApp.goMainActivity();
        });
    }

    @Override
    public void onBackPressed() {
        // Back takes the same route as a finished restore, through goMainActivity.
        functionsApp.goMainActivity();
    }
}
