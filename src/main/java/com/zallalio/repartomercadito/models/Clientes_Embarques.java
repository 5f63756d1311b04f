/*
 * Realm-persisted record holding the integer fields embarque, cliente, agente_levanta_pedido and
 * domicilio_entrega, together with the text fields nombre_cliente, domicilio and fecha_texto. The
 * no-argument constructor serves Realm, the seven-argument one builds an unmanaged instance for
 * saving, and the accessors read and write each column.
 */
package com.zallalio.repartomercadito.models;

import io.realm.RealmObject;

public class Clientes_Embarques extends RealmObject {

    private int embarque;
    private int cliente;
    private int agente_levanta_pedido;
    private int domicilio_entrega;
    private String nombre_cliente;
    private String domicilio;
    /**
     * fecha_texto is a String, so no date format is checked or parsed here.
     */
    private String fecha_texto;

    public Clientes_Embarques() {
    }

    /**
     * The first four arguments are all int, so swapping any two of them compiles and stores each
     * value in the wrong field.
     */
    public Clientes_Embarques(int embarque, int cliente, int agente_levanta_pedido, int domicilio_entrega, String nombre_cliente, String domicilio, String fecha_texto) {
        this.embarque = embarque;
        this.cliente = cliente;
        this.agente_levanta_pedido = agente_levanta_pedido;
        this.domicilio_entrega = domicilio_entrega;
        this.nombre_cliente = nombre_cliente;
        this.domicilio = domicilio;
        this.fecha_texto = fecha_texto;
    }

    //Getters y Setters

    public int getAgente_levanta_pedido() {
        return agente_levanta_pedido;
    }

    public void setAgente_levanta_pedido(int agente_levanta_pedido) {
        this.agente_levanta_pedido = agente_levanta_pedido;
    }

    public int getEmbarque() {
        return embarque;
    }

    public void setEmbarque(int embarque) {
        this.embarque = embarque;
    }

    public int getCliente() {
        return cliente;
    }

    public void setCliente(int cliente) {
        this.cliente = cliente;
    }

    public int getDomicilio_entrega() {
        return domicilio_entrega;
    }

    public void setDomicilio_entrega(int domicilio_entrega) {
        this.domicilio_entrega = domicilio_entrega;
    }

    public String getNombre_cliente() {
        return nombre_cliente;
    }

    public void setNombre_cliente(String nombre_cliente) {
        this.nombre_cliente = nombre_cliente;
    }

    public String getDomicilio() {
        return domicilio;
    }

    public void setDomicilio(String domicilio) {
        this.domicilio = domicilio;
    }

    public String getFecha_texto() {
        return fecha_texto;
    }

    public void setFecha_texto(String fecha_texto) {
        this.fecha_texto = fecha_texto;
    }
}
