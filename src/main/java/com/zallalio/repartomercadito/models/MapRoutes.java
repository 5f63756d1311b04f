package com.zallalio.repartomercadito.models;

import io.realm.RealmObject;

/**
 * Realm-persisted point of a shipment's route; orden is the place of the point in the route.
 */
public class MapRoutes extends RealmObject {

    private int embarque;
    private int cliente;
    private String nombre_cliente;
    private double latitud;
    private double longitud;
    private int orden;
    private int user_id;

    public MapRoutes() {
    }

    public MapRoutes(int embarque, int cliente, String nombre_cliente, double latitud,
                     double longitud, int orden, int user_id) {
        this.embarque = embarque;
        this.cliente = cliente;
        this.nombre_cliente = nombre_cliente;
        this.latitud = latitud;
        this.longitud = longitud;
        this.orden = orden;
        this.user_id = user_id;
    }

    //Getters y Setters

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }
}
