/*
 * Fills the shared two-line row with invoice rows: type, folio and invoice code on top; trade
 * name, balance and the recibio value below.
 */
package com.zallalio.repartomercadito.adapters;

import android.content.Context;

import com.zallalio.repartomercadito.models.Detalles_Relaciones;

import io.realm.RealmResults;

public class AdapterDetails extends RowAdapter<Detalles_Relaciones> {

    public AdapterDetails(Context context, RealmResults<Detalles_Relaciones> list) {
        super(context, list);
    }

    @Override
    String title(Detalles_Relaciones item) {
        return item.getTipo() + " " + item.getFolio() + " · " + item.getCfactura();
    }

    @Override
    String detail(Detalles_Relaciones item) {
        // The balance is appended as it is after "$", with no number formatting.
        return item.getNombre_comercial() + " · $" + item.getSaldo() + " · " + item.getRecibio();
    }
}
