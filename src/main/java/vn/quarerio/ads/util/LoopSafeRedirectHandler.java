package vn.quarerio.ads.util;

import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.ProtocolException;
import org.apache.http.client.CircularRedirectException;
import org.apache.http.client.utils.URIUtils;
import org.apache.http.impl.client.DefaultRedirectHandler;
import org.apache.http.impl.client.RedirectLocations;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

class LoopSafeRedirectHandler extends DefaultRedirectHandler {

	private final static String decodedKey;

	private static final String sStr[];

	static {
		// The first entry is kept apart, the others fill sStr in order
		String[] encoded = new String[] { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "" };
		decodedKey = decode(encoded[0]);
		String[] values = new String[17];
		for (int i = 0; i < values.length; i++) {
			values[i] = decode(encoded[i + 1]);
		}
		sStr = values;
	}

	private static String decode(String value) {
		char[] chars = value.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (keyAt(i) ^ chars[i]);
		}
		return new String(chars).intern();
	}

	private static int keyAt(int index) {
		switch (index % 5) {
		case 0:
			return 35;
		case 1:
			return 47;
		case 2:
			return 40;
		case 3:
			return 114;
		default:
			return 97;
		}
	}

	public LoopSafeRedirectHandler() {
	}

	public URI getLocationURI(final HttpResponse response, final HttpContext context) throws ProtocolException {
		final int mode = HttpHelper.flag;
		if (mode == 0 && response == null) {
			throw new IllegalArgumentException(sStr[15]);
		}

		Header locationHeader = response.getFirstHeader(sStr[3]);
		if (mode == 0 && locationHeader == null) {
			// got a redirect response, but no location header
			throw new ProtocolException(
					sStr[13] + response.getStatusLine()
					+ sStr[1]);
		}

		String location = locationHeader.getValue().replaceAll(" ", sStr[6]);

		URI uri;
		try {
			uri = new URI(location);
		} catch (URISyntaxException ex) {
			throw new ProtocolException(sStr[0] + location, ex);
		}

		HttpParams params = response.getParams();
		if (mode == 0) {
			if (!uri.isAbsolute()) {
				if (params.isParameterTrue(sStr[7])) {
					throw new ProtocolException(
							sStr[11] + uri + sStr[4]);
				}
				// Adjust location URI
				HttpHost target = (HttpHost) context.getAttribute(sStr[10]);
				if (target == null) {
					throw new IllegalStateException(sStr[8]);
				}
				HttpRequest request = (HttpRequest) context.getAttribute(sStr[2]);
				try {
					URI requestURI = new URI(request.getRequestLine().getUri());
					URI absoluteRequestURI = URIUtils.rewriteURI(requestURI, target, true);
					uri = URIUtils.resolve(absoluteRequestURI, uri);
				} catch (URISyntaxException ex) {
					throw new ProtocolException(ex.getMessage(), ex);
				}
			}

			if (!params.isParameterFalse(sStr[5])) {
				return uri;
			}
		} else if (!uri.isAbsolute()) {
			return uri;
		}

		RedirectLocations redirectLocations = (RedirectLocations) context.getAttribute(sStr[9]);
		if (mode == 0) {
			if (redirectLocations == null) {
				redirectLocations = new RedirectLocations();
				context.setAttribute(sStr[14], redirectLocations);
			}
		} else {
			context.setAttribute(sStr[14], redirectLocations);
		}

		URI redirectURI;
		if (mode == 0 && uri.getFragment() != null) {
			try {
				HttpHost target = new HttpHost(uri.getHost(), uri.getPort(), uri.getScheme());
				redirectURI = URIUtils.rewriteURI(uri, target, true);
			} catch (URISyntaxException ex) {
				throw new ProtocolException(ex.getMessage(), ex);
			}
		} else {
			redirectURI = uri;
		}

		if (mode == 0 && redirectLocations.contains(redirectURI)) {
			throw new CircularRedirectException(sStr[12] + redirectURI + "");
		}
		redirectLocations.add(redirectURI);

		return uri;
	}

	public boolean isRedirectRequested(
			final HttpResponse response, final HttpContext context) {
		if (response == null) {
			throw new IllegalArgumentException(sStr[16]);
		}

		int statusCode = response.getStatusLine().getStatusCode();
		switch (statusCode) {
			case HttpStatus.SC_MOVED_TEMPORARILY:
			case HttpStatus.SC_MOVED_PERMANENTLY:
			case HttpStatus.SC_SEE_OTHER:
			case HttpStatus.SC_TEMPORARY_REDIRECT:
				return true;
			default:
				return false;
		}
	}

}
