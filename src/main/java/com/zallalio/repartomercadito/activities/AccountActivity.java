/*
 * Shows the signed-in user number and role from the session settings, and logs out by deleting
 * every session key before opening the login screen; the action bar's up arrow only finishes this
 * screen.
 */
package com.zallalio.repartomercadito.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.application.FunctionsApp;
import com.zallalio.repartomercadito.application.SPClass;

/**
 * The signed-in user; "Cerrar sesión" clears the session settings and opens the login.
 */
public class AccountActivity extends AppCompatActivity {

    FunctionsApp functionsApp = new FunctionsApp(AccountActivity.this);
    SPClass spClass = new SPClass(AccountActivity.this);

    TextView txtAccount;
    Button btnLogout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Mi cuenta");

        txtAccount = findViewById(R.id.txtAccount);
        btnLogout = findViewById(R.id.btnLogout);

        // isSupervisor picks the role label, true giving "Supervisor" and false "Chofer"; the user
        // number is shown as stored.
        txtAccount.setText("Usuario: " + SPClass.intGetSP("user") + "\n" + (SPClass.boolGetSP("isSupervisor") ? "Supervisor" : "Chofer"));
        btnLogout.setOnClickListener(v -> {
            // All four keys are removed before navigating, so none of the session values outlive
            // the logout, including the supervisor mode.
            SPClass.deleteSP("user");
            SPClass.deleteSP("isSupervisor");
            SPClass.deleteSP("isSuperUser");
            SPClass.deleteSP("modeSupervisor");
            functionsApp.goLoginActivity();
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishes this screen, yet still falls through to super so the usual return value is
            // kept.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
