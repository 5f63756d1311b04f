/*
 * Fills the shared two-line row with article rows: code and name on top, quantity and unit below.
 * Taps use RowAdapter's default handling.
 */
package com.zallalio.repartomercadito.adapters;

import android.content.Context;

import com.zallalio.repartomercadito.models.Articulos_Embarques;

import io.realm.RealmResults;

public class AdapterArticles extends RowAdapter<Articulos_Embarques> {

    public AdapterArticles(Context context, RealmResults<Articulos_Embarques> list) {
        super(context, list);
    }

    @Override
    String title(Articulos_Embarques item) {
        return item.getArticulo() + " · " + item.getNombre_articulo();
    }

    @Override
    String detail(Articulos_Embarques item) {
        // Example: quantity 12 with unit "PZ" shows as "12 PZ".
        return item.getCantidad() + " " + item.getNombre_unidad();
    }
}
