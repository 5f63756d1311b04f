/*
 * Holds one invoice of a shipment as a Realm row. It carries the ERP's numbers for it (detalle,
 * embarque, folio, cfactura, pedido, factura, entrega, ticket), customer and address text, the
 * balance as text, and the stop's coordinates. Only recibio, comentarios and enviado have setters,
 * so these three are what the phone changes once the row is stored; the full constructor fixes
 * every other field. Realm persists the private fields by name, and the tests query them that way,
 * e.g. equalTo("folio", 9001).
 */
package com.zallalio.repartomercadito.models;

import io.realm.RealmObject;

/**
 * Realm-persisted invoice (detalle) of a shipment. recibio holds its delivery state: "En Reparto",
 * "Completo" or "Reembarcar"; enviado tells that the state was sent to the ERP from this phone.
 */
public class Detalles_Relaciones extends RealmObject {

    /**
     * DeliveriesTest looks up the ERP copy of an invoice by detalle, and the phone's copy by
     * folio.
     */
    private int detalle;
    private int embarque;
    private String nombre_sucursal;
    private String tipo;
    private int folio;
    private String cfactura;
    private String nombre_comercial;
    private String nombre_cliente;
    private String descripcion_domicilio;
    private String fecha_texto;
    private String recibio;
    private String fecha_recepcion;
    private String fecha_promesa;
    private boolean es_contado;
    /**
     * The balance is kept as text, so it cannot be summed or compared as a number without parsing
     * it first.
     */
    private String saldo;
    private String estado_actual;
    private String comentarios;
    private int cliente;
    private int agente_levanta_pedido;
    private int domicilio_entrega;
    private int pedido;
    private int factura;
    private int entrega;
    private int ticket;
    /**
     * latitud and longitud are the stop's coordinates and are 0 unless the constructor sets them.
     */
    private double latitud;
    private double longitud;
    private boolean enviado;
    private int user_id;

    /**
     * Realm builds rows through a public no-argument constructor, so this one must stay even
     * though nothing here calls it.
     */
    public Detalles_Relaciones() {
    }

    /**
     * Takes every field positionally in declaration order, and many neighbours share a type:
     * swapping two int or String arguments (folio and detalle, say) compiles without error and
     * stores wrong data.
     */
    public Detalles_Relaciones(int detalle, int embarque, String nombre_sucursal, String tipo,
                               int folio, String cfactura, String nombre_comercial,
                               String nombre_cliente, String descripcion_domicilio,
                               String fecha_texto, String recibio, String fecha_recepcion,
                               String fecha_promesa, boolean es_contado, String saldo,
                               String estado_actual, String comentarios, int cliente,
                               int agente_levanta_pedido, int domicilio_entrega, int pedido,
                               int factura, int entrega, int ticket, double latitud,
                               double longitud, boolean enviado, int user_id) {
        this.detalle = detalle;
        this.embarque = embarque;
        this.nombre_sucursal = nombre_sucursal;
        this.tipo = tipo;
        this.folio = folio;
        this.cfactura = cfactura;
        this.nombre_comercial = nombre_comercial;
        this.nombre_cliente = nombre_cliente;
        this.descripcion_domicilio = descripcion_domicilio;
        this.fecha_texto = fecha_texto;
        this.recibio = recibio;
        this.fecha_recepcion = fecha_recepcion;
        this.fecha_promesa = fecha_promesa;
        this.es_contado = es_contado;
        this.saldo = saldo;
        this.estado_actual = estado_actual;
        this.comentarios = comentarios;
        this.cliente = cliente;
        this.agente_levanta_pedido = agente_levanta_pedido;
        this.domicilio_entrega = domicilio_entrega;
        this.pedido = pedido;
        this.factura = factura;
        this.entrega = entrega;
        this.ticket = ticket;
        this.latitud = latitud;
        this.longitud = longitud;
        this.enviado = enviado;
        this.user_id = user_id;
    }

    //Getters y Setters

    public int getDetalle() {
        return detalle;
    }

    public int getEmbarque() {
        return embarque;
    }

    public String getTipo() {
        return tipo;
    }

    public int getFolio() {
        return folio;
    }

    public String getCfactura() {
        return cfactura;
    }

    public String getNombre_comercial() {
        return nombre_comercial;
    }

    public String getNombre_cliente() {
        return nombre_cliente;
    }

    public String getRecibio() {
        return recibio;
    }

    /**
     * On a row already managed by Realm, this and the other setters may only run inside a write
     * transaction.
     */
    public void setRecibio(String recibio) {
        this.recibio = recibio;
    }

    public String getSaldo() {
        return saldo;
    }

    public String getComentarios() {
        return comentarios;
    }

    public void setComentarios(String comentarios) {
        this.comentarios = comentarios;
    }

    public double getLatitud() {
        return latitud;
    }

    public double getLongitud() {
        return longitud;
    }

    public boolean isEnviado() {
        return enviado;
    }

    /**
     * Set to true only together with a recibio that the ERP accepted. After a refused or failed
     * send, DeliveriesTest expects it to stay false.
     */
    public void setEnviado(boolean enviado) {
        this.enviado = enviado;
    }
}
