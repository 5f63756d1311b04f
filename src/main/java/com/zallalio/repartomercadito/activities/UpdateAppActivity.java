/*
 * Shows a message in the shared layout that names the installed version as out of date, with the
 * version name read from the PackageManager. It sets no buttons or handlers of its own.
 */
package com.zallalio.repartomercadito.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.repartomercadito.R;

/**
 * Opened when this version is below the API's minimum: it only asks for the update.
 */
public class UpdateAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setTitle("Actualización requerida");

        TextView txtMessage = findViewById(R.id.txtMessage);
        try {
            // The lookup is for this app's own package; if it still throws, the layout's text
            // stays unchanged.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txtMessage.setText("La versión " + versionName + " de la aplicación ya no es vigente. Actualiza la aplicación para continuar.");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
