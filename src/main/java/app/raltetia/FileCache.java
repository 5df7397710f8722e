package app.raltetia;

import android.content.Context;

import java.io.File;

public class FileCache {

	private File cacheDir;

	public FileCache(final Context context) {
		cacheDir = context.getCacheDir();

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}

	public File fileFor(final String url) {
		String filename = String.valueOf(url.hashCode());
		return new File(cacheDir, filename);

	}

}
