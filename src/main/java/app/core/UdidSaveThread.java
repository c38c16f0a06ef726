/*
 * Background thread that saves a non-empty UDID in the default shared preferences under the key
 * "udid", writing it through SharePrefSubmitor. A null or empty value writes nothing.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brarofen.base.utils.SharePrefSubmitor;

public final class UdidSaveThread extends Thread {

	final String udid;
	final Context context;

	public UdidSaveThread(String udid, Context context) {
		super();
		this.udid = udid;
		this.context = context;
	}

	@Override
	public void run() {
		if (!TextUtils.isEmpty(udid)) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
			editor.putString("udid", udid);
			SharePrefSubmitor.submit(editor);
		}
	}
}
