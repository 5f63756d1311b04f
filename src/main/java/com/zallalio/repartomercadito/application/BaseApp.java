package com.zallalio.repartomercadito.application;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StrictMode;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;

import io.realm.Realm;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers of the screens: Realm, settings, dialogs and messages, permissions, and the ERP's
 * SQL Server connection (jTDS) made from the stored ip, port, database, user_db and password_db.
 */
public class BaseApp {

    private static final String TAG = "RepartoMercadito";
    private final Context context;

    public BaseApp(Context context) {
        this.context = context;
    }

    public void setUpRealmConfig() {
        Realm.init(context);
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Opens a connection to the ERP. As on the phone, it may be called on the main thread, so
     * network is allowed there.
     */
    private Connection connect() throws Exception {
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
        Class.forName("net.sourceforge.jtds.jdbc.Driver");
        String url = "jdbc:jtds:sqlserver://" + SPClass.strGetSP("ip") + ":" + SPClass.strGetSP("port") + "/" + SPClass.strGetSP("database");
        return DriverManager.getConnection(url, SPClass.strGetSP("user_db"), SPClass.strGetSP("password_db"));
    }

    public boolean verifyServerConnection() {
        try (Connection connection = connect()) {
            return true;
        } catch (Exception ex) {
            showLog("Sin conexión al Servidor: " + ex);
            return false;
        }
    }

    /**
     * A statement for the given SQL on a new connection, or null when none opens.
     */
    public PreparedStatement execute_SP(String sql) {
        try {
            return connect().prepareStatement(sql);
        } catch (Exception ex) {
            showLog("Error al conectar con el Servidor: " + ex);
            return null;
        }
    }

    public String getCurrentDateFormated() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /**
     * type "error" or "warning" shows the alert icon; any other type the information icon.
     */
    public void showAlertDialog(String type, String title, String message, boolean cancelable) {
        new AlertDialog.Builder(context)
                .setIcon(type.equals("error") || type.equals("warning") ? android.R.drawable.ic_dialog_alert : android.R.drawable.ic_dialog_info)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("Aceptar", null)
                .show();
    }

    public void showAlert(String title, String message) {
        showAlertDialog("info", title, message, true);
    }

    public void showLog(String message) {
        Log.d(TAG, message);
    }

    public void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public void showSnackBar(String message) {
        Snackbar.make(((Activity) context).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG).show();
    }

    public boolean isSuperUser() {
        return SPClass.boolGetSP("isSuperUser");
    }

    public boolean statusPermissionUbication() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean statusPermissionWriteExternalStorage() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The last known network location as {latitude, longitude}; {0, 0} when location is not
     * permitted or none is known.
     */
    @SuppressWarnings("MissingPermission")
    public double[] getLastLocation() {
        Location location = statusPermissionUbication()
                ? ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
                : null;
        return location == null ? new double[]{0, 0} : new double[]{location.getLatitude(), location.getLongitude()};
    }

    /**
     * Paints the status bar in a darker shade of the given colour.
     */
    public void darkenStatusBar(Activity activity, int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.8f;
        activity.getWindow().setStatusBarColor(Color.HSVToColor(hsv));
    }
}
