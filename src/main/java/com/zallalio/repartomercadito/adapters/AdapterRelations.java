/*
 * Fills the shared two-line row with shipments: number and date on top; branch, asset name and
 * current state below.
 */
package com.zallalio.repartomercadito.adapters;

import android.content.Context;

import com.zallalio.repartomercadito.application.FunctionsApp;
import com.zallalio.repartomercadito.models.Relaciones_Embarque;

import io.realm.RealmResults;

/**
 * Shipments of the main screen; a tap opens the customers of that shipment.
 */
public class AdapterRelations extends RowAdapter<Relaciones_Embarque> {

    public AdapterRelations(Context context, RealmResults<Relaciones_Embarque> list) {
        super(context, list);
    }

    @Override
    String title(Relaciones_Embarque item) {
        return "Embarque " + item.getEmbarque() + " · " + item.getFecha_texto();
    }

    @Override
    String detail(Relaciones_Embarque item) {
        return item.getNombre_sucursal() + " · " + item.getNombre_activo() + " · " + item.getEstado_actual();
    }

    @Override
    void onItemClick(int position) {
        // Overrides RowAdapter's default, so taps never reach the context's
        // RecyclerViewClickInterface, while long presses still do; a new FunctionsApp is built for
        // each tap from the adapter's context.
        new FunctionsApp(context).goCustomersActivity(list.get(position).getEmbarque());
    }
}
