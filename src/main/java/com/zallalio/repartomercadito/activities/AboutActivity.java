/*
 * Reads the version name of this app's own package from the PackageManager and shows it under the
 * application name in the shared message layout, and routes Back through FunctionsApp to the main
 * screen.
 */
package com.zallalio.repartomercadito.activities;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.application.FunctionsApp;

/**
 * The app's name and version. goAboutActivity finished the main screen, so Back opens it again.
 */
public class AboutActivity extends AppCompatActivity {

    /**
     * Created with the activity, so the Back handler below can use it at any time.
     */
    FunctionsApp functionsApp = new FunctionsApp(AboutActivity.this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        setTitle("Acerca de");

        TextView txtMessage = findViewById(R.id.txtMessage);
        try {
            // The lookup is for this app's own package; if it still throws, setText is skipped and
            // the layout's text stays.
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            txtMessage.setText(getString(R.string.app_name) + "\nVersión " + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the default finishing of this screen does not run.
        functionsApp.goMainActivity();
    }
}
