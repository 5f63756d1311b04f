/*
 * Gathers the app's screen-to-screen navigation and one database helper around a Context handed to
 * the constructor. Each go method builds an explicit Intent for one activity, attaches its
 * arguments as int or String extras under fixed keys, and starts it from that Context. Some of
 * these methods also finish the caller so it leaves the back stack, and some suppress the
 * transition animation. getNextIdPhoto opens the default Realm, reads the highest photo id inside
 * a transaction and returns the next one. The Context must be an Activity for every method that
 * finishes the caller or overrides its transition, because those methods cast it.
 */
package com.zallalio.repartomercadito.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.zallalio.repartomercadito.activities.AboutActivity;
import com.zallalio.repartomercadito.activities.AccountActivity;
import com.zallalio.repartomercadito.activities.ArticlesDetailActivity;
import com.zallalio.repartomercadito.activities.ChangeConnectionActivity;
import com.zallalio.repartomercadito.activities.CommentsActivity;
import com.zallalio.repartomercadito.activities.CustomersActivity;
import com.zallalio.repartomercadito.activities.EmbarkActivity;
import com.zallalio.repartomercadito.activities.LoginActivity;
import com.zallalio.repartomercadito.activities.MainActivity;
import com.zallalio.repartomercadito.activities.MapsActivity;
import com.zallalio.repartomercadito.activities.MapsRouteActivity;
import com.zallalio.repartomercadito.activities.PhotosActivity;
import com.zallalio.repartomercadito.activities.RestoreDBActivity;
import com.zallalio.repartomercadito.activities.SignaturePadActivity;
import com.zallalio.repartomercadito.activities.UpdateAppActivity;
import com.zallalio.repartomercadito.models.Fotos_Embarques;

import io.realm.Realm;

public class FunctionsApp extends Application {

    /**
     * Launch origin for every intent. It is cast to Activity wherever the caller is finished or
     * its transition is overridden, so a non-Activity Context makes those calls throw
     * ClassCastException.
     */
    private Context context;
    private Realm realm;
    /**
     * Holds the result computed inside getNextIdPhoto's transaction lambda, because a lambda
     * cannot assign a local variable of the enclosing method.
     */
    int nextID;

    public FunctionsApp(Context context) {
        this.context = context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Starts the login screen and then finishes the current activity, so Back does not return to
     * it.
     */
    public void goLoginActivity() {
        Intent iLoginActivity = new Intent(context, LoginActivity.class);
        context.startActivity(iLoginActivity);
        ((Activity) context).finish();
    }

    public void goMainActivity() {
        Intent iMainActivity = new Intent(context, MainActivity.class);
        context.startActivity(iMainActivity);
        ((Activity) context).finish();
    }

    public void goChangeConnection() {
        Intent iChangeConnectionActivity = new Intent(context, ChangeConnectionActivity.class);
        // NO_ANIMATION on the incoming activity and overridePendingTransition(0, 0) on the
        // outgoing one together remove both halves of the transition.
        iChangeConnectionActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(iChangeConnectionActivity);
        ((Activity) context).overridePendingTransition(0, 0);
        ((Activity) context).finish();
    }

    public void goAboutActivity() {
        Intent iAboutActivity = new Intent(context, AboutActivity.class);
        iAboutActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(iAboutActivity);
        ((Activity) context).overridePendingTransition(0, 0);
        ((Activity) context).finish();
    }

    public void goRestoreDBActivity() {
        Intent iRestoreDBActivity = new Intent(context, RestoreDBActivity.class);
        iRestoreDBActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(iRestoreDBActivity);
        ((Activity) context).overridePendingTransition(0, 0);
        ((Activity) context).finish();
    }

    /**
     * Unlike the methods above, this leaves the caller open, so Back returns to it.
     */
    public void goAccountActivity() {
        Intent iAccountActivity = new Intent(context, AccountActivity.class);
        context.startActivity(iAccountActivity);
    }

    /**
     * The receiving activity must read the key "nEmbarque". The caller is not finished, so the new
     * screen opens without animation on top of it.
     */
    public void goCustomersActivity(int nEmbarque) {
        Intent iCustomersActivity = new Intent(context, CustomersActivity.class);
        iCustomersActivity.putExtra("nEmbarque", nEmbarque);
        iCustomersActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(iCustomersActivity);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public void goEmbarkActivity(int nEmbarque, int nCliente, int nAgente, int nDomicilio, String cFecha) {
        Intent iEmbarkActivity = new Intent(context, EmbarkActivity.class);
        iEmbarkActivity.putExtra("nEmbarque", nEmbarque);
        iEmbarkActivity.putExtra("nCliente", nCliente);
        iEmbarkActivity.putExtra("nAgente", nAgente);
        iEmbarkActivity.putExtra("nDomicilio", nDomicilio);
        iEmbarkActivity.putExtra("cFecha", cFecha);
        iEmbarkActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        context.startActivity(iEmbarkActivity);
        ((Activity) context).overridePendingTransition(0, 0);
    }

    public void goArticlesEmbarkActivity(int nEmbarque, int nFolio, String cTipo) {
        new SPClass(context);
        Intent iArticlesDetailActivity = new Intent(context, ArticlesDetailActivity.class);
        iArticlesDetailActivity.putExtra("nEmbarque", nEmbarque);
        iArticlesDetailActivity.putExtra("nFolio", nFolio);
        iArticlesDetailActivity.putExtra("cTipo", cTipo);
        context.startActivity(iArticlesDetailActivity);
    }

    public void goPhotosActivity(int nEmbarque, int nFolio) {
        Intent iPhotosActivity = new Intent(context, PhotosActivity.class);
        iPhotosActivity.putExtra("nEmbarque", nEmbarque);
        iPhotosActivity.putExtra("nFolio", nFolio);
        context.startActivity(iPhotosActivity);
    }

    public void goSignatureActivity(int nEmbarque, int nFolio) {
        Intent iSignatureActivity = new Intent(context, SignaturePadActivity.class);
        iSignatureActivity.putExtra("nEmbarque", nEmbarque);
        iSignatureActivity.putExtra("nFolio", nFolio);
        context.startActivity(iSignatureActivity);
    }

    /**
     * Targets the same activity as goSignatureActivity but carries the five extras of
     * goEmbarkActivity instead of nFolio, so the signature screen receives one set of extras or
     * the other.
     */
    public void goSignatureAllActivity(int nEmbarque, int nCliente, int nAgente, int nDomicilio, String cFecha) {
        Intent iSignatureActivity = new Intent(context, SignaturePadActivity.class);
        iSignatureActivity.putExtra("nEmbarque", nEmbarque);
        iSignatureActivity.putExtra("nCliente", nCliente);
        iSignatureActivity.putExtra("nAgente", nAgente);
        iSignatureActivity.putExtra("nDomicilio", nDomicilio);
        iSignatureActivity.putExtra("cFecha", cFecha);
        context.startActivity(iSignatureActivity);
    }

    public void goMapsRouteActivity(int nEmbark) {
        Intent iMapsRouteActivity = new Intent(context, MapsRouteActivity.class);
        // The key here is "nEmbark", not "nEmbarque" as in the other methods, so the receiving
        // activity must read this spelling.
        iMapsRouteActivity.putExtra("nEmbark", nEmbark);
        context.startActivity(iMapsRouteActivity);
    }

    public void goCommentsActivity(int nEmbarque, int nFolio) {
        Intent iCommentsActivity = new Intent(context, CommentsActivity.class);
        iCommentsActivity.putExtra("nEmbarque", nEmbarque);
        iCommentsActivity.putExtra("nFolio", nFolio);
        context.startActivity(iCommentsActivity);
    }

    public void goUpdateAppActivity() {
        Intent iUpdateAppActivity = new Intent(context, UpdateAppActivity.class);
        context.startActivity(iUpdateAppActivity);
        ((Activity) context).finish();
    }

    public void goMapsActivity(int detail) {
        Intent iMapsActivity = new Intent(context, MapsActivity.class);
        // The detail argument travels under the key "nDetail".
        iMapsActivity.putExtra("nDetail", detail);
        context.startActivity(iMapsActivity);
    }

    /**
     * Returns one more than the largest id among stored Fotos_Embarques objects, or 1 when none
     * exist; for example, stored ids 3 and 7 give 8. Nothing is written to the database, so the id
     * is not reserved until the caller saves an object with it.
     */
    public int getNextIdPhoto() {
        realm = Realm.getDefaultInstance();
        // executeTransaction runs the lambda synchronously on this thread, so nextID is already
        // set when close and return run.
        realm.executeTransaction(realm -> {
            Number currentIdNum = realm.where(Fotos_Embarques.class).max("id");
            if (currentIdNum == null) {
                nextID = 1;
            } else {
                nextID = currentIdNum.intValue() + 1;
            }
        });
        // The instance is closed before returning, and only the primitive result leaves the
        // method.
        realm.close();
        return nextID;
    }
}
