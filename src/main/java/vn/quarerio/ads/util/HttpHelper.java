/*
 * Static HTTP helpers for a networking layer: a connectivity check, a factory for a configured
 * Apache HttpClient, and request methods built on it. get sends a form-encoded POST when the
 * method matches a table entry; otherwise it builds a GET URL whose query is passed through
 * AdUtils.encryptUrlData. getJson and getBitmapFromUrl consume that response. Literal text such as
 * log prefixes and the POST method name comes from a private string table filled once in the
 * static initializer, which also sets a system property on old SDK levels. The public static flag
 * changes how get builds URLs and how ReceiverManager behaves.
 */
package vn.quarerio.ads.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.util.Patterns;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpHelper
{

	/**
	 * Used for the pool wait, socket read and connect timeouts alike, so each phase can wait up to
	 * ten seconds.
	 */
	private final static int timeoutMillis = 10000;

	/**
	 * Per-route cap; the total cap in newDefaultHttpClient is this plus 10, giving 20.
	 */
	private final static int maxConnectionsPerRoute = 10;

	/**
	 * Returns true as soon as any reported network is CONNECTED; a missing ConnectivityManager or
	 * a null info array yields false.
	 */
	public static boolean isNetworkAvailable(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(strings[4]);

		if (connectivityManager == null)
			return false;

		NetworkInfo[] info = connectivityManager.getAllNetworkInfo();

		if (info != null)
		{
			for (int index = 0; index < info.length; index++)
			{
				if (info[index].getState() == NetworkInfo.State.CONNECTED)
					return true;
			}
		}

		return false;
	}

	/**
	 * Builds a fresh client on every call; get and getBitmapFromUrl create one per request, so the
	 * pool limits apply within a single client only.
	 */
	public static DefaultHttpClient newDefaultHttpClient()
	{
		BasicHttpParams params = new BasicHttpParams();

		// Timeout for requesting a connection from the ConnectionPool
		ConnManagerParams.setTimeout(params, timeoutMillis);

		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(maxConnectionsPerRoute);
		ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);
		// Max number of total connections
		ConnManagerParams.setMaxTotalConnections(params, maxConnectionsPerRoute + 10);

		// Set the timeout in milliseconds used when retrieving data from server
		HttpConnectionParams.setSoTimeout(params, timeoutMillis);
		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used.
		HttpConnectionParams.setConnectionTimeout(params, timeoutMillis);
		// TCP No Delay
		HttpConnectionParams.setTcpNoDelay(params, true);
		// Buffer size
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		// Protocol version
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		// Redirects
		HttpClientParams.setRedirecting(params, true);
		// User agent
		HttpProtocolParams.setUserAgent(params, System.getProperty(strings[7]));

		// Set the specified user agent and register standard protocols.
		DefaultHttpClient client = new DefaultHttpClient(params);

		client.setHttpRequestRetryHandler(new RetryHandler(5, 1500));
		client.setRedirectHandler(new LoopSafeRedirectHandler());

		return client;
	}

	/**
	 * Null params are treated as empty, and exceptions from execute propagate to the caller.
	 */
	public static HttpResponse get(String method, String requestUrl, Map<String,String> params) throws IOException
	{
		if (params == null)
			params = new LinkedHashMap<String,String>();

		HttpClient client = newDefaultHttpClient();
		HttpResponse response = null;

		// Case-insensitive comparison, so any casing of the method selects POST; each param
		// becomes a form field in map iteration order.
		if (strings[11].equalsIgnoreCase(method))
		{
			HttpPost post = new HttpPost(requestUrl);

			List<NameValuePair> namevaluepairlist = new LinkedList<NameValuePair>();

			for (Map.Entry<String,String> param : params.entrySet())
				namevaluepairlist.add(new BasicNameValuePair(param.getKey(), param.getValue()));

			post.setEntity(new UrlEncodedFormEntity(namevaluepairlist));
			return client.execute(post);
		}
		StringBuilder sb = new StringBuilder(requestUrl);

		StringBuilder sbGet = new StringBuilder();

		if (!requestUrl.endsWith("") && (HttpHelper.flag != 0 || !params.isEmpty()))
			sb.append(strings[12]);

		// Values are percent-encoded with Uri.encode; keys are appended as given.
		for (Map.Entry<String,String> param : params.entrySet())
			sbGet.append("").append(param.getKey()).append("").append(Uri.encode(param.getValue()));
		try
		{
			// If this step throws, the error is logged and the URL built so far is requested
			// without the query.
			String data = AdUtils.encryptUrlData(sbGet);
			AdUtils.log(strings[10] + data);

			// The encrypted query is appended only when flag is 0 and the query is non-empty; with
			// a non-zero flag it is only logged.
			if (HttpHelper.flag == 0)
			{
				if (!sbGet.toString().isEmpty())
				{
					sb.append(data).append(strings[9]);
				}
			}
		}
		catch (Exception e)
		{
			AdUtils.loge(e);
		}

		AdUtils.log(strings[8] + sb.toString());

		HttpGet get = new HttpGet(sb.toString());
		response = client.execute(get);

		return response;
	}

	/**
	 * Any status other than 200, including other 2xx codes, raises an IOException carrying the
	 * code; a 200 body can still yield null from getJsonObjectByEntity.
	 */
	public static JSONObject getJson(String method, String url, Map<String,String> params) throws IOException
	{
		HttpResponse response = get(method, url, params);

		if (response.getStatusLine().getStatusCode() != 200)
		{
			throw new IOException(strings[13] + response.getStatusLine().getStatusCode());
		}

		return getJsonObjectByEntity(response.getEntity());
	}

	/**
	 * Build.VERSION.SDK is the API level as a string; the property is set only below level 8,
	 * once, from the static initializer.
	 */
	private static void applyLegacySdkProperty()
	{
		if (Integer.parseInt(Build.VERSION.SDK) < 8)
			System.setProperty(strings[15], strings[14]);
	}

	/**
	 * Validates before sending: a null URL, an empty URL, or one not matching Patterns.WEB_URL
	 * each log an error and return null, and request failures are logged and also return null. It
	 * uses a plain DefaultHttpClient, so the timeouts and handlers from newDefaultHttpClient do
	 * not apply.
	 */
	public static HttpResponse getRequest(String urlServer)
	{
		AdUtils.log(strings[1] + urlServer);

		HttpResponse resultStatus = null;

		if (urlServer == null)
			AdUtils.loge(strings[2]);
		else if (urlServer.isEmpty())
			AdUtils.loge(strings[3]);
		else if (!Patterns.WEB_URL.matcher(urlServer).matches())
			AdUtils.loge(strings[0]);
		else
		{
			try
			{
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet();
				httpget.setURI(new URI(urlServer));
				resultStatus = httpclient.execute(httpget);
			}
			catch (URISyntaxException e)
			{
				AdUtils.loge(e);
			}
			catch (ClientProtocolException e)
			{
				AdUtils.loge(e);
			}
			catch (IOException e)
			{
				AdUtils.loge(e);
			}
		}
		return resultStatus;
	}

	/**
	 * Returns null when the request fails; BitmapFactory.decodeStream also returns null for data
	 * it cannot decode.
	 */
	public static Bitmap getBitmapFromUrl(String url)
	{
		HttpResponse response;
		Bitmap bitmap = null;
		BufferedInputStream bis = null;

		try
		{
			response = get(strings[6], url, null);
			bis = new BufferedInputStream(response.getEntity().getContent());
			bitmap = BitmapFactory.decodeStream(bis);
		}
		catch (Exception e)
		{
			AdUtils.loge(e);
		}
		finally
		{
			try
			{
				bis.close();
			}
			catch (Exception e)
			{
				AdUtils.loge(e);
			}
		}

		return bitmap;
	}

	/**
	 * Returns a JSONObject only when the body passes AdUtils.isJSONValid and the Content-Type does
	 * not contain a table entry. Every failure is logged and yields null.
	 */
	public static JSONObject getJsonObjectByEntity(HttpEntity entity)
	{
		JSONObject json = null;

		if (entity == null)
		{
			try
			{
				throw new IOException(strings[17]);
			}
			catch (IOException e)
			{
				AdUtils.loge(e);
			}
		}

		try
		{
			String data = EntityUtils.toString(entity);
			AdUtils.log(strings[19] + data);

			// A response without a Content-Type header makes getContentType() return null; the
			// resulting exception is caught below, so the method returns null.
			String content_type = entity.getContentType().getValue().toString();
			AdUtils.log(strings[16] + content_type);

			if (!content_type.contains(strings[18]) && AdUtils.isJSONValid(data))
			{
				json = new JSONObject(data);
			}
		}
		catch (ParseException e)
		{
			AdUtils.loge(e);
		}
		catch (IOException e)
		{
			AdUtils.loge(e);
		}
		catch (Exception e)
		{
			AdUtils.loge(e);
		}
		finally
		{
			try
			{
				// Releases the entity's stream so the connection can be reused; this runs even
				// after parse failures.
				entity.consumeContent();
			}
			catch (Exception ex)
			{
				AdUtils.loge(ex);
			}
		}

		return json;
	}

	/**
	 * Uses URL.getContent directly rather than the HTTP client; any failure is dropped without
	 * logging and null is returned.
	 */
	public static Drawable getDrawableFromUrl(String url)
	{
		InputStream is = null;
		Drawable d = null;

		try
		{
			is = (InputStream)new URL(url).getContent();
			d = Drawable.createFromStream(is, strings[5]);
		}
		catch (Exception e)
		{}

		return d;
	}

	private static final String[] strings;

	/**
	 * The table must be assigned before applyLegacySdkProperty runs, because that method reads
	 * entries 14 and 15.
	 */
	static
	{
		String[] encoded = {
			"", "", "", "", "", "", "", "", "", "",
			"", "", "", "", "", "", "", "", "", ""
		};
		String[] decoded = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++)
			decoded[index] = decode(encoded[index]);
		strings = decoded;

		applyLegacySdkProperty();
	}

	// Reverses the XOR applied to the string table entries
	private static String decode(String encoded)
	{
		char[] chars = encoded.toCharArray();
		for (int index = 0; index < chars.length; index++)
		{
			int key;
			// The key repeats every five characters; for example, index 7 gives 7 % 5 = 2 and key
			// 67. Applying XOR with the same key twice restores the character.
			switch (index % 5)
			{
			case 0:
				key = 50;
				break;
			case 1:
				key = 37;
				break;
			case 2:
				key = 67;
				break;
			case 3:
				key = 79;
				break;
			default:
				key = 94;
			}
			chars[index] = (char)(key ^ chars[index]);
		}
		// intern returns the canonical copy, so equal entries share one instance.
		return new String(chars).intern();
	}

	// Control flag read by the request and receiver logic; zero unless set elsewhere
	public static int flag;
}
