package com.brarobex.tippspiel.captainrussia.auth;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sample of the in-app billing flow. It needs AuthData to hold a connected billing service before
 * it is called.
 */
public class IAPAuth {

    /**
     *
     * @param activity  - Der aktuelle Activity Context
     *
     * Dieser Code zeigt beispielhaft wie man auf In-App-Käufe zugreifen
     * und einen Kauf-Intent anfordern kann
     */
    public static void testIAP(Activity activity){
        //ArrayList von gewünschten In-App-Artikel IDs erstellen
        ArrayList<String> skuList = new ArrayList<>();
        // These product ids must match the ids compared against productId below.
        skuList.add("remove_ads");
        skuList.add("super_statistics");

        //Bundle erstellen mit der dazugehörigen ArrayList
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

        //Wird benötigt, um mit try catch den getSkuDetails Aufruf abzusichern
        Bundle skuDetails;

        try {
            //Mit try wird versucht die In-App-Artikel dazu zu lesen
            //Mit dem von AuthData bereitgestellten Service mService
            //Per AIDL wird mit dem Google Play Store kommuniziert
            //Um an die Daten der gewünschen In-App-Artikel zu kommen
            skuDetails = AuthData.getInstance().getBillingService().getSkuDetails(3, activity.getPackageName(), "inapp", querySkus);
            // Response code 0 is the billing API's OK result. Only then is DETAILS_LIST read.
            int response = skuDetails.getInt("RESPONSE_CODE");

            //Sobald response == 0 ist der Aufruf gegangen waren sind die Daten verfügbar
            if (response == 0) {

                //Verwende stringList um die Daten zu bekommen
                ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                //Durchlaufe die ArrayList mit einem Standard For Each Loop
                for (String thisResponse : responseList) {

                    //Mit try wird versucht den String, der in JSON verpackt ist, zu lesen
                    try {
                        // Each entry is a JSON string. A malformed entry is skipped and the loop
                        // carries on with the next one.
                        JSONObject object = new JSONObject(thisResponse);
                       //Mit getString lässt sich der Preis des Artikels und die ArtikelID der
                        //Google Play Console auslesen
                        String sku = object.getString("productId");
                        String price = object.getString("price");
                        if (sku.equals("remove_ads")) {
                        }
                        else if (sku.equals("super_statistics")) {
                        }
                    }
                    catch (JSONException e){

                    }
                }
            }
        } catch (RemoteException e) {
        }

        //Hier versuchen wir einen Kauf-Intent anzufordern
        try {
            //Die folgende Zeile ist der eigentliche Versuch des Aufrufs von getBuyIntent
            AuthData.getInstance().getBillingService().getBuyIntent(3, activity.getPackageName(), "remove_ads", "inapp", "bGoa+V7g/yqDXvKRqq+JTFn4uQZbPiQJo4pf9RzJ");
        }
        catch (RemoteException e){
        }
    }
}
