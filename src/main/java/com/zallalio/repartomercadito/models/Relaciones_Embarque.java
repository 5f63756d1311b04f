/*
 * Holds one shipment as a Realm row: its number, driver, order count, branch, vehicle, state,
 * dates and odometer readings, all set by the full constructor. Only read access is offered, so a
 * stored shipment is replaced rather than edited. MainActivityTest inserts rows through this
 * constructor and checks the list titles that are built from embarque and fecha_texto.
 */
package com.zallalio.repartomercadito.models;

import io.realm.RealmObject;

/**
 * Realm-persisted shipment (relación de embarque) of a driver, as the ERP lists it.
 */
public class Relaciones_Embarque extends RealmObject {

    private int embarque;
    private int chofer;
    private int pedidos;
    private int proveedor;
    private String nombre_sucursal;
    private String nombre_activo;
    private String estado_actual;
    private String fecha_texto;
    /**
     * Dates and odometer readings are kept as text, and MainActivityTest stores them as empty
     * strings.
     */
    private String fecha_salida;
    private String fecha_regreso;
    private String odometro_salida;
    private String odometro_regreso;
    private String tipo_reparto;
    private String tipo;
    private int user_id;

    public Relaciones_Embarque() {
    }

    /**
     * Positional like the fields. MainActivityTest passes 7 as both chofer and user_id, and "R" as
     * tipo.
     */
    public Relaciones_Embarque(int embarque, int chofer, int pedidos, int proveedor,
                               String nombre_sucursal, String nombre_activo, String estado_actual,
                               String fecha_texto, String fecha_salida, String fecha_regreso,
                               String odometro_salida, String odometro_regreso,
                               String tipo_reparto, String tipo, int user_id) {
        this.embarque = embarque;
        this.chofer = chofer;
        this.pedidos = pedidos;
        this.proveedor = proveedor;
        this.nombre_sucursal = nombre_sucursal;
        this.nombre_activo = nombre_activo;
        this.estado_actual = estado_actual;
        this.fecha_texto = fecha_texto;
        this.fecha_salida = fecha_salida;
        this.fecha_regreso = fecha_regreso;
        this.odometro_salida = odometro_salida;
        this.odometro_regreso = odometro_regreso;
        this.tipo_reparto = tipo_reparto;
        this.tipo = tipo;
        this.user_id = user_id;
    }

    //Getters y Setters

    public int getEmbarque() {
        // The main list orders shipments by this number, newest first: 503, then 502, then 501.
        return embarque;
    }

    public String getNombre_sucursal() {
        return nombre_sucursal;
    }

    public String getNombre_activo() {
        return nombre_activo;
    }

    public String getEstado_actual() {
        return estado_actual;
    }

    public String getFecha_texto() {
        return fecha_texto;
    }
}
