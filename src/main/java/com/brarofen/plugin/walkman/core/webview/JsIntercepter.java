package com.brarofen.plugin.walkman.core.webview;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.brarofen.plugin.walkman.WalkmanUtility;
import com.brarofen.plugin.walkman.client.PlatformInjectorContainer;
import com.brarofen.plugin.walkman.controller.WalkmanConfig;
import com.brarofen.plugin.walkman.p4.rpc.AbstractHttpRequestBuilder;
import com.brarofen.plugin.walkman.p4.rpc.PluginHttpRequestBuilder;
import com.brarofen.plugin.walkman.utils.GZipHttpResponseProcessorHelper;
import com.brarofen.plugin.walkman.utils.HttpException;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;

public class JsIntercepter {
	private static final String TAG = WalkmanWebView.class.getSimpleName();

	private String[] pageUrls;
	private String urlRegex;
	private List<ProviderEntity> providers;
	private String jsPattern;
	private String replacement;
	private Integer[] groupIndexes;
	private String configVersion;
	public synchronized String getConfigVersion() {
		return configVersion;
	}

	private long lastFetchTime = 0;

	private Map<String, Map<String, String>> jsCache;

	private static JsIntercepter instance;

	public static synchronized JsIntercepter getInstance() {
		if (instance == null) {
			instance = new JsIntercepter();
		}
		return instance;
	}

	class ProviderEntity {
		public final String providerName;
		public final String hostSuffix;
		public final String ownerUrl;

		private ProviderEntity(String providerName, String hostSuffix, String ownerUrl) {
			this.providerName = providerName;
			this.hostSuffix = hostSuffix;
			this.ownerUrl = ownerUrl;
		}
	}

	class OnlineJsConfig implements Serializable {

		private static final long serialVersionUID = -2466403237404675810L;
		public String hack;
		public int version;

		private OnlineJsConfig() {}

	}

	private JsIntercepter() {
		this.jsCache = new HashMap<>();
	}

	synchronized public void loadConfig(Context context) {

		BufferedReader r = null;
		try {
			File local = new File(Environment.getExternalStorageDirectory(),
					"vendor/walkman/walkman_web.cf");
			if (local.exists()) {
				r = new BufferedReader(new FileReader(local));
			} else if (WalkmanConfig.isOnlineJsConfigEnabled() && !TextUtils.isEmpty(WalkmanConfig.getOnlineJsConfig())) {
				r = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(
						WalkmanConfig.getOnlineJsConfig().getBytes())));
			} else {
				r = new BufferedReader(new InputStreamReader(WalkmanUtility.getContext().getAssets()
						.open("walkman_web.cf")));
			}
			parseConfig(r);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (r != null) {
				try {
					r.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		fetchOnlineConfig();
	}

	private void parseConfig(BufferedReader r) throws IOException {
		String line = r.readLine();
		this.providers = new ArrayList<>();
		String[] providerDefStrings = line.split("\t");
		for (int i = 0; i < providerDefStrings.length; i++) {
			String[] def = providerDefStrings[i].split(",");
			providers.add(new ProviderEntity(def[0], def[1], def[2]));
		}
		// assign parameters by line number
		pageUrls = r.readLine().split("\t");
		urlRegex = r.readLine();
		configVersion = r.readLine();
		jsPattern = r.readLine();
		String[] replacementStrings = r.readLine().split("\t");
		replacement = replacementStrings[0];
		if (replacementStrings.length > 1) {
			String[] indexStrings = replacementStrings[1].split(",");
			groupIndexes = new Integer[indexStrings.length];
			for (int i = 0; i < indexStrings.length; i++) {
				groupIndexes[i] = Integer.parseInt(indexStrings[i]);
			}
		}
	}

	private AsyncTask<Void, Void, OnlineJsConfig> configTask;

	synchronized public void fetchOnlineConfig() {

		if (configTask != null && configTask.getStatus() != AsyncTask.Status.FINISHED) {
			return;
		}

		final long now = System.currentTimeMillis();

		// disable too frequent flush
		if (now - lastFetchTime < 10 * 60 * 1000) {
			return;
		}

		lastFetchTime = now;

		configTask = new AsyncTask<Void, Void, JsIntercepter.OnlineJsConfig>() {

			@Override
			protected void onPostExecute(OnlineJsConfig result) {
				applyConfig(result);
			}

			@Override
			protected OnlineJsConfig doInBackground(Void... params) {
				return fetchConfig(params);
			}

			protected OnlineJsConfig fetchConfig(Void... params) {
				try {
					GetJsConfigRequestBuilder builder = new GetJsConfigRequestBuilder()
							.setVersion(WalkmanConfig.getOnlineJsConfigVersion());
					return PlatformInjectorContainer.getInstance().getHttpClient()
							.executeAndParse(builder.build(), OnlineJsConfig.class);
				} catch (ExecutionException e) {
					e.printStackTrace();
				}
				return null;
			}

			protected void applyConfig(OnlineJsConfig config) {
				if (config != null && !TextUtils.isEmpty(config.hack)) {
					WalkmanConfig.saveOnlineJsConfig(config.hack, config.version);
					BufferedReader r = null;
					try {
						r = new BufferedReader(new InputStreamReader(new ByteArrayInputStream(
								config.hack.getBytes())));

						synchronized (this) {
							clearCache();

							parseConfig(r);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (r != null) {
							try {
								r.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		};

		configTask.execute();
	}

	public synchronized void clearCache() {
		jsCache.clear();
	}

	class GetJsConfigRequestBuilder extends PluginHttpRequestBuilder {

		private int version = 0;

		private GetJsConfigRequestBuilder() {}

		@Override
		protected String getRequestUrl() {
			return System.getProperty("musicx.api.url", "https://musics.vendor.example/api/v1/") + "h5Control";
		}

		public GetJsConfigRequestBuilder setVersion(int version) {
			this.version = version;
			return this;
		}

		@Override
		protected void addParams(AbstractHttpRequestBuilder.Params params) {
			super.addParams(params);
			params.put("version", String.valueOf(version));
		}

		@Override
		protected int getTimeout() {
			return 2000;
		}

	}

	private boolean isAllowedPage(String url) {
		for (int i = 0; i < pageUrls.length; i++) {
			if (pageUrls[i].equals(url)) {
				return true;
			}
		}
		return false;
	}

	private boolean matchesJsUrl(String url) {
		Pattern r = Pattern.compile(urlRegex);
		Matcher m = r.matcher(url);
		return m.find();
	}

	public synchronized String getJsContent(String jsUrl, String pageUrl, String referer) {

		if (!isAllowedPage(pageUrl) || !matchesJsUrl(jsUrl)) {
			return null;
		}

		String cachedJs = getCachedJs(pageUrl, jsUrl);

		if (!TextUtils.isEmpty(cachedJs)) {
			return cachedJs;
		}

		try {
			HttpGet httpGet = new HttpGet(jsUrl);
			httpGet.addHeader("Referer", referer);

			HttpResponse r = PlatformInjectorContainer.getInstance().getHttpClient().execute(httpGet);

			int code = r.getStatusLine().getStatusCode();

			if (code == HttpStatus.SC_OK) {
				String jsContent = GZipHttpResponseProcessorHelper.readContent((HttpResponse) r);
				Log.d(TAG, "receive js : " + jsUrl);
				Pattern p = Pattern.compile(jsPattern);
				Matcher m = p.matcher(jsContent);
				Log.d(TAG, "has key word " + jsContent.contains("new Audio"));
				if (m.find()) {
					Log.d(TAG, "js matches : " + jsUrl);
					if (groupIndexes != null) {
						if (groupIndexes.length <= 1) {
							jsContent = jsContent.replace(m.group(groupIndexes[0]), replacement);
						} else {
							String[] matches = new String[groupIndexes.length - 1];
							for (int i = 0; i < matches.length; i++) {
								matches[i] = m.group(groupIndexes[i + 1]);
							}
							String s = String.format(replacement, matches);
							jsContent = jsContent.replace(m.group(groupIndexes[0]), s);
						}
					}

				}

				Map<String, String> cache;

				if (jsCache.containsKey(pageUrl)) {
					cache = jsCache.get(pageUrl);
				} else {
					cache = new HashMap<>();
					jsCache.put(pageUrl, cache);
				}
				cache.put(jsUrl, jsContent);

				return jsContent;
			} else {
				Log.d(TAG, "http failed on : " + jsUrl);
			}
		} catch (HttpException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}

		return null;
	}

	private String getCachedJs(String pageUrl, String jsUrl) {
		if (jsCache.containsKey(pageUrl)) {
			return jsCache.get(pageUrl).get(jsUrl);
		}
		return null;
	}

	public synchronized String getProviderNameByUrl(String pageUrl) {
		String host = null;
		try {
			host = new URL(pageUrl).getHost();
			for (ProviderEntity p : providers) {
				if (host.endsWith(p.hostSuffix)) {
					return p.providerName;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		return null;
	}

	public synchronized String getProviderOwnerUrl(String providerName) {
		for (ProviderEntity p : providers) {
			if (p.providerName.equals(providerName)) {
				return p.ownerUrl;
			}
		}
		return null;
	}

}
