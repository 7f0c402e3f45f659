package com.mylhyl.acp;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Part of the Acp stand-in (com.mylhyl.acp): an invisible activity that shows Android's
 * permission dialog for one request, hands the answer to Acp and closes.
 */
public class AcpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this,
                    getIntent().getStringArrayExtra(Acp.EXTRA_PERMISSIONS),
                    getIntent().getIntExtra(Acp.EXTRA_REQUEST, 0));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Acp.getInstance(this).onResult(requestCode,
                getIntent().getStringArrayExtra(Acp.EXTRA_PERMISSIONS), permissions, grantResults);
        finish();
    }
}
