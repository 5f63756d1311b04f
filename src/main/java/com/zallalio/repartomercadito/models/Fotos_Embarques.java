package com.zallalio.repartomercadito.models;

import io.realm.RealmObject;

/**
 * Realm-persisted photo of an invoice; foto is the picture as Base64 PNG text, as it is uploaded.
 */
public class Fotos_Embarques extends RealmObject {

    private int id;
    private int embarque;
    private int folio;
    private String foto;

    public Fotos_Embarques() {
    }

    public Fotos_Embarques(int id, int embarque, int folio, String foto) {
        this.id = id;
        this.embarque = embarque;
        this.folio = folio;
        this.foto = foto;
    }

    //Getters y Setters

    public String getFoto() {
        return foto;
    }
}
