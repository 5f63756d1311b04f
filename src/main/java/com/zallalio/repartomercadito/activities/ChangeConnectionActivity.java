/*
 * Lets the user type the API base address, stores it under url_api, then asks the API for the
 * connection data through MDSClient. A reply with a body is stored as ip, port, database, database
 * user and database password before the main screen opens. A missing body, a network failure or an
 * address Retrofit rejects each ends in an error dialog, with no navigation.
 */
package com.zallalio.repartomercadito.activities;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.api.MDSClient;
import com.zallalio.repartomercadito.application.BaseApp;
import com.zallalio.repartomercadito.application.FunctionsApp;
import com.zallalio.repartomercadito.application.SPClass;
import com.zallalio.repartomercadito.models.WResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Stores the API address and the ERP connection data that the API gives for it.
 * goChangeConnection finished the main screen, so saving and Back open it again.
 */
public class ChangeConnectionActivity extends AppCompatActivity {

    BaseApp baseApp = new BaseApp(ChangeConnectionActivity.this);
    FunctionsApp functionsApp = new FunctionsApp(ChangeConnectionActivity.this);
    SPClass spClass = new SPClass(ChangeConnectionActivity.this);

    EditText edtUrlApi;
    Button btnSaveConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_connection);
        setTitle("Cambiar conexión");

        edtUrlApi = findViewById(R.id.edtUrlApi);
        btnSaveConnection = findViewById(R.id.btnSaveConnection);

        String cUrl = SPClass.strGetSP("url_api");
        // When the stored address is the "ND" marker, the field is prefilled with the url_api
        // string resource instead.
        edtUrlApi.setText(cUrl.equals("ND") ? getString(R.string.url_api) : cUrl);
        btnSaveConnection.setOnClickListener(v -> saveConnection());
    }

    public void saveConnection() {
        // Trimmed so stray spaces are neither stored nor used; an empty field stops here with a
        // toast.
        String cUrl = edtUrlApi.getText().toString().trim();
        if (cUrl.isEmpty()) {
            baseApp.showToast("Escribe la dirección de la API.");
            return;
        }
        // Saved before the request is made, so a failed call still leaves the new address stored.
        SPClass.strSetSP("url_api", cUrl);
        try {
            // enqueue returns at once; Retrofit delivers onResponse or onFailure later on the main
            // thread, so the callbacks may show dialogs and start activities.
            MDSClient.getInstance().getApi().getConnectionData().enqueue(new Callback<WResponse>() {
                @Override
                public void onResponse(Call<WResponse> call, Response<WResponse> response) {
                    // body() is null for a non-success status or an empty reply, which lands in
                    // the else branch with the HTTP code.
                    WResponse wResponse = response.body();
                    if (wResponse != null) {
                        SPClass.strSetSP("ip", wResponse.getIp());
                        SPClass.strSetSP("port", wResponse.getPort());
                        SPClass.strSetSP("database", wResponse.getDatabase());
                        SPClass.strSetSP("user_db", wResponse.getUser());
                        SPClass.strSetSP("password_db", wResponse.getPassword());
                        // Reached only after all five values are written.
                        functionsApp.goMainActivity();
                    } else {
                        baseApp.showAlertDialog("error", "Error de conexión", "La API no devolvió los datos de conexión (" + response.code() + ").", true);
                    }
                }

                @Override
                public void onFailure(Call<WResponse> call, Throwable t) {
                    // Network errors and replies that cannot be parsed arrive here with the
                    // Throwable's message.
                    baseApp.showAlertDialog("error", "Error de conexión", "No se pudieron cargar los datos de conexión: " + t.getMessage(), true);
                }
            });
        } catch (IllegalArgumentException ex) {
            // Retrofit refuses an address that is not a URL ending in "/".
            baseApp.showAlertDialog("error", "Error de conexión", "La dirección de la API no es válida: " + ex.getMessage(), true);
        }
    }

    @Override
    public void onBackPressed() {
        // Back takes the same route as a successful save.
        functionsApp.goMainActivity();
    }
}
