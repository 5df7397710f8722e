package app.raltetia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Main extends Activity {

	final String readAll(final InputStream input) {
		BufferedReader br = null;
		final StringBuilder sb = new StringBuilder();
		try {
			br = new BufferedReader(new InputStreamReader(input));
			String line;
			while ((line = br.readLine()) != null) {
				sb.append(line);
			}
		} catch (final IOException e) {
			e.printStackTrace();
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (final IOException e) {
					e.printStackTrace();
				}
			}
		}
		return sb.toString();
	}
	public String getMetaData(Context context, String name)
	{
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = ai.metaData;
			if (bundle != null)
			{
				String json = bundle.getString(name);
				return json;
			}
		} catch (final PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setBackgroundDrawable(null);
		getWindow().setWindowAnimations(0);
		overridePendingTransition(0, 0);

		final Thread startupTask = new Thread(new StartupTask(this));
		startupTask.start();

		finish();
		overridePendingTransition(0, 0);
		String act = getMetaData(this , "default-activity");
		try {
			System.out.println(act);
			startActivity(new Intent(this, Class.forName(act)));
		}catch (ClassNotFoundException e){
			e.printStackTrace();
		}catch (NullPointerException e){
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
