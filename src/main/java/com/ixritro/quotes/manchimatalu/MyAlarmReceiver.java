/*
 * Shows a notification when the broadcast arrives. It first gives PromoNotifier this package's
 * private preferences, then creates a PromoNotifier and calls showNotification. Any failure is
 * logged through ErrorLogTask rather than escaping the receiver.
 */
package com.ixritro.quotes.manchimatalu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.appdata.ErrorLogTask;
import app.appdata.PromoNotifier;

/**
 * A broadcast receiver for displaying system notifier.
 */
public final class MyAlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		PromoNotifier promoNotifier;

		try {
			PromoNotifier.setPrefs(context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE));
			promoNotifier = new PromoNotifier();

			promoNotifier.showNotification(context);
		}  catch (Exception e) {
			new ErrorLogTask().execute(new String[]{"MyAlarmReceiver - onReceive",
					e.getLocalizedMessage()});
		}

	}
}
