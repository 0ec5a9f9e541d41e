package fr.torvarex.gpswakeup.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.e;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.BillingService;

import fr.torvarex.gpswakeup.R;

/**
 * Offers the pro version, which unlocks the time threshold and favorites. A paid purchase is
 * stored as bought=true in the preferences "pref", which MainActivity reads when it is created.
 */
public class BillingActivity extends e {

    // The app store's product for the pro version
    private static final String PRO_PRODUCT = "pro";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_billing);

        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a true answer counts as paid; anything else shows the unpaid toast.
                if (BillingService.purchase(PRO_PRODUCT)) {
                    // commit() writes before returning, and the new MainActivity below reads this
                    // key when it is created.
                    getSharedPreferences("pref", MODE_PRIVATE).edit().putBoolean("bought", true).commit();

                    // The main screen reads the pro status in onCreate, so it is started anew.
                    MainActivity.currentInstance.finish();
                    startActivity(new Intent(getApplicationContext(), MainActivity.class));
                    finish();
                } else {
                    // An unpaid answer changes no preference and keeps both screens open, so the
                    // user can try again.
                    Toast.makeText(BillingActivity.this, getString(R.string.billing_unpaid), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
