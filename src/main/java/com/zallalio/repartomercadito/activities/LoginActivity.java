/*
 * Checks that both fields are filled, then runs the ERP login procedure through BaseApp and treats
 * any returned row as a successful sign-in. From that first row it stores the user number and the
 * supervisor and superuser flags in the session settings, then opens the main screen. No row gives
 * a wrong-credentials dialog; a missing statement or a thrown exception gives an error instead.
 */
package com.zallalio.repartomercadito.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.application.BaseApp;
import com.zallalio.repartomercadito.application.FunctionsApp;
import com.zallalio.repartomercadito.application.SPClass;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Checks the user and password on the ERP (Login_Mercadito) and stores who signed in.
 */
public class LoginActivity extends AppCompatActivity {

    BaseApp baseApp = new BaseApp(LoginActivity.this);
    FunctionsApp functionsApp = new FunctionsApp(LoginActivity.this);
    SPClass spClass = new SPClass(LoginActivity.this);

    EditText edtUser, edtPassword;
    Button btnEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle("Iniciar sesión");

        edtUser = findViewById(R.id.edtUser);
        edtPassword = findViewById(R.id.edtPassword);
        btnEnter = findViewById(R.id.btnEnter);
        btnEnter.setOnClickListener(v -> login());
    }

    public void login() {
        String cUser = edtUser.getText().toString().trim();
        // The password is not trimmed, so spaces in it are sent as typed.
        String cPassword = edtPassword.getText().toString();
        if (cUser.isEmpty() || cPassword.isEmpty()) {
            baseApp.showToast("Escribe tu usuario y tu contraseña.");
            return;
        }

        PreparedStatement loComando = baseApp.execute_SP("EXECUTE ERP_CIE.dbo.Login_Mercadito ?, ?");
        // A null statement is reported as no server connection, pointing the user to the
        // connection settings.
        if (loComando == null) {
            baseApp.showAlertDialog("error", "Error al iniciar sesión", "No hay conexión al Servidor, reconfigura los datos de conexión e inténtalo de nuevo.", true);
            return;
        }
        try {
            loComando.setString(1, cUser);
            loComando.setString(2, cPassword);
            // Runs synchronously in the click handler.
            ResultSet Datos = loComando.executeQuery();
            // Only the first row is read; any further rows are ignored.
            if (Datos.next()) {
                // Column names must match what Login_Mercadito returns: user, es_supervisor and
                // es_superusuario.
                SPClass.intSetSP("user", Datos.getInt("user"));
                SPClass.boolSetSP("isSupervisor", Datos.getBoolean("es_supervisor"));
                SPClass.boolSetSP("isSuperUser", Datos.getBoolean("es_superusuario"));
                functionsApp.goMainActivity();
            } else {
                baseApp.showAlertDialog("error", "Error al iniciar sesión", "Usuario o contraseña incorrectos.", true);
            }
        } catch (Exception ex) {
            // Catches errors from binding, executing or reading columns; the exception text is put
            // in the message so it can be reported.
            baseApp.showAlert("Error", "Ocurrió un error al iniciar sesión, reporta el siguiente error al departamento de Sistemas: " + ex);
        }
    }
}
