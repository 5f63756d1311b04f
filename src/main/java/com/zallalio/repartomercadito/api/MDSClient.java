package com.zallalio.repartomercadito.api;

import com.zallalio.repartomercadito.R;
import com.zallalio.repartomercadito.application.SPClass;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of MercaditoAPI on the stored url_api, or the url_api string resource while none
 * is stored; a changed address is taken up on the next getInstance().
 */
public class MDSClient {

    private static MDSClient instance;
    private final String url;
    private final MercaditoAPI api;

    private MDSClient(String url) {
        this.url = url;
        api = new Retrofit.Builder()
                .baseUrl(url)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(MercaditoAPI.class);
    }

    public static synchronized MDSClient getInstance() {
        String url = SPClass.strGetSP("url_api");
        if (url.equals("ND"))
            url = SPClass.getContext().getString(R.string.url_api);
        if (instance == null || !instance.url.equals(url))
            instance = new MDSClient(url);
        return instance;
    }

    public MercaditoAPI getApi() {
        return api;
    }
}
