/*
 * Realm-persisted record holding integer fields embarque, folio, factura, pedido, entrega, ticket
 * and numero_linea, the String fields tipo, articulo, nombre_articulo and nombre_unidad, three
 * separate quantity fields, piezas and user_id. Realm stores each private field as a column and
 * reaches it through the getters and setters. The empty constructor is the one Realm needs to
 * create objects, while the full constructor lets callers build an unmanaged instance before
 * saving it. No field carries a primary-key annotation.
 */
package com.zallalio.repartomercadito.models;

import io.realm.RealmObject;

public class Articulos_Embarques extends RealmObject {

    private int embarque;
    /**
     * tipo is free text, and nothing in this class limits its values.
     */
    private String tipo;
    private int folio;
    private int factura;
    private int pedido;
    private int entrega;
    private int ticket;
    private String articulo;
    private String nombre_articulo;
    private String nombre_unidad;
    /**
     * cantidad, cantidad_embarcada and cantidad_recibida are stored independently; the class
     * neither relates them to each other nor rejects negative values.
     */
    private int cantidad;
    private int cantidad_embarcada;
    private int cantidad_recibida;
    private int piezas;
    private int numero_linea;
    private int user_id;

    public Articulos_Embarques() {
    }

    /**
     * Arguments are assigned in declaration order. Twelve of the sixteen are int, so swapping two
     * of them compiles without error and stores the values in the wrong fields.
     */
    public Articulos_Embarques(int embarque, String tipo, int folio, int factura, int pedido,
                               int entrega, int ticket, String articulo, String nombre_articulo,
                               String nombre_unidad, int cantidad, int cantidad_embarcada,
                               int cantidad_recibida, int piezas, int numero_linea, int user_id) {
        this.embarque = embarque;
        this.tipo = tipo;
        this.folio = folio;
        this.factura = factura;
        this.pedido = pedido;
        this.entrega = entrega;
        this.ticket = ticket;
        this.articulo = articulo;
        this.nombre_articulo = nombre_articulo;
        this.nombre_unidad = nombre_unidad;
        this.cantidad = cantidad;
        this.cantidad_embarcada = cantidad_embarcada;
        this.cantidad_recibida = cantidad_recibida;
        this.piezas = piezas;
        this.numero_linea = numero_linea;
        this.user_id = user_id;
    }

    //Getters y Setters

    public int getEmbarque() {
        return embarque;
    }

    /**
     * On an object already managed by Realm, setters must run inside a write transaction or Realm
     * throws IllegalStateException; on an unmanaged instance they only change the field.
     */
    public void setEmbarque(int embarque) {
        this.embarque = embarque;
    }

    public String getTipo() {
        return tipo;
    }

    public void setTipo(String tipo) {
        this.tipo = tipo;
    }

    public int getFolio() {
        return folio;
    }

    public void setFolio(int folio) {
        this.folio = folio;
    }

    public int getFactura() {
        return factura;
    }

    public void setFactura(int factura) {
        this.factura = factura;
    }

    public int getPedido() {
        return pedido;
    }

    public void setPedido(int pedido) {
        this.pedido = pedido;
    }

    public int getEntrega() {
        return entrega;
    }

    public void setEntrega(int entrega) {
        this.entrega = entrega;
    }

    public int getTicket() {
        return ticket;
    }

    public void setTicket(int ticket) {
        this.ticket = ticket;
    }

    public String getArticulo() {
        return articulo;
    }

    public void setArticulo(String articulo) {
        this.articulo = articulo;
    }

    public String getNombre_articulo() {
        return nombre_articulo;
    }

    public void setNombre_articulo(String nombre_articulo) {
        this.nombre_articulo = nombre_articulo;
    }

    public String getNombre_unidad() {
        return nombre_unidad;
    }

    public void setNombre_unidad(String nombre_unidad) {
        this.nombre_unidad = nombre_unidad;
    }

    public int getCantidad() {
        return cantidad;
    }

    public void setCantidad(int cantidad) {
        this.cantidad = cantidad;
    }

    public int getCantidad_embarcada() {
        return cantidad_embarcada;
    }

    public void setCantidad_embarcada(int cantidad_embarcada) {
        this.cantidad_embarcada = cantidad_embarcada;
    }

    public int getCantidad_recibida() {
        return cantidad_recibida;
    }

    public void setCantidad_recibida(int cantidad_recibida) {
        this.cantidad_recibida = cantidad_recibida;
    }

    public int getPiezas() {
        return piezas;
    }

    public void setPiezas(int piezas) {
        this.piezas = piezas;
    }

    public int getNumero_linea() {
        return numero_linea;
    }

    public void setNumero_linea(int numero_linea) {
        this.numero_linea = numero_linea;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
