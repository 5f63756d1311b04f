/*
 * Takes shipment, folio and document type from the launching intent, queries the local Realm
 * database for article rows matching all three, and lists them through AdapterArticles. An empty
 * result hides the list and shows the no-data panel instead.
 */
package com.zallalio.repartomercadito.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.adapters.AdapterArticles;
import com.zallalio.repartomercadito.models.Articulos_Embarques;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Lists the Articulos_Embarques of one invoice: shipment, folio and type from the extras.
 */
public class ArticlesDetailActivity extends AppCompatActivity {

    RecyclerView recyclerViewArticles;
    RelativeLayout layoutNoData;
    /**
     * These stay 0, and cTipo stays null, when the intent carries no extras.
     */
    int nEmbarque, nFolio;
    String cTipo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Realm has to be initialised with a context before getDefaultInstance is called below.
        Realm.init(this);
        if (getIntent().getExtras() != null) {
            nEmbarque = getIntent().getExtras().getInt("nEmbarque");
            nFolio = getIntent().getExtras().getInt("nFolio");
            cTipo = getIntent().getExtras().getString("cTipo");
        }
        // Without extras the title reads "null 0".
        setTitle(cTipo + " " + nFolio);

        recyclerViewArticles = findViewById(R.id.recyclerViewArticles);
        layoutNoData = findViewById(R.id.layoutNoData);
        // A single span makes the grid a plain one-column list.
        recyclerViewArticles.setLayoutManager(new GridLayoutManager(this, 1));

        // The three equalTo filters are combined with AND; the results stay tied to the default
        // instance, which must remain open while the adapter reads rows.
        RealmResults<Articulos_Embarques> listArticles = Realm.getDefaultInstance().where(Articulos_Embarques.class)
                .equalTo("embarque", nEmbarque)
                .equalTo("folio", nFolio)
                .equalTo("tipo", cTipo)
                .findAll();
        if (listArticles.size() > 0) {
            recyclerViewArticles.setAdapter(new AdapterArticles(this, listArticles));
        } else {
            recyclerViewArticles.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
