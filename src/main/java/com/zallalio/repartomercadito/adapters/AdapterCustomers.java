/*
 * Fills the shared two-line row with a shipment's customers: the name on top, and the address and
 * date text below, joined by a middle dot. Taps use RowAdapter's default handling.
 */
package com.zallalio.repartomercadito.adapters;

import android.content.Context;

import com.zallalio.repartomercadito.models.Clientes_Embarques;

import io.realm.RealmResults;

public class AdapterCustomers extends RowAdapter<Clientes_Embarques> {

    public AdapterCustomers(Context context, RealmResults<Clientes_Embarques> list) {
        super(context, list);
    }

    @Override
    String title(Clientes_Embarques item) {
        return item.getNombre_cliente();
    }

    @Override
    String detail(Clientes_Embarques item) {
        return item.getDomicilio() + " · " + item.getFecha_texto();
    }
}
