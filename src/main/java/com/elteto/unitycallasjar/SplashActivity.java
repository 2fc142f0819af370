/*
 * Splash screen built on JSMasterSplashActivity; when the splash finishes it starts MainActivity
 * and finishes itself, so back does not return to it.
 */
package com.elteto.unitycallasjar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lib.jsmaster.sdk.JSMasterSplashActivity;

public class SplashActivity extends JSMasterSplashActivity {
	@Override
	public void onSplashBefore(Context context, Bundle savedInstanceState) {

	}

	@Override
	public void onSplashFinish() {
		Log.d("KK_ASSplashActivity", "onSplashFinish: ");
        Intent intent = new Intent(this,MainActivity.class);
        startActivity(intent);
        finish();
	}

}
