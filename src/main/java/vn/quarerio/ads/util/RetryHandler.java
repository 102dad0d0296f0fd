package vn.quarerio.ads.util;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.HashSet;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.protocol.HttpContext;

class RetryHandler implements HttpRequestRetryHandler{
	private final static String[] strings = {
		decode(""),
		decode(""),
		decode("")
	};

	private final int maxRetries;
    private final int retryIntervalMs;

    private static HashSet<Class<?>> recoverableExceptions = new HashSet<Class<?>>();
    private static HashSet<Class<?>> unrecoverableExceptions = new HashSet<Class<?>>();

    static {
        // exceptions after which the request is retried
        recoverableExceptions.add(NoHttpResponseException.class);
        recoverableExceptions.add(UnknownHostException.class);
        recoverableExceptions.add(SocketException.class);

        // exceptions after which the request is never retried
        unrecoverableExceptions.add(InterruptedIOException.class);
        unrecoverableExceptions.add(SSLException.class);
    }

    public RetryHandler(int maxRetries, int retryIntervalMs) {
        this.maxRetries = maxRetries;
        this.retryIntervalMs = retryIntervalMs;
    }

    /** Reverses the XOR masking of the string table. */
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        int i = 0;
        while (i < chars.length) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 72;
                    break;
                case 1:
                    key = 107;
                    break;
                case 2:
                    key = 111;
                    break;
                case 3:
                    key = 48;
                    break;
                default:
                    key = 22;
                    break;
            }
            chars[i] = (char) (key ^ chars[i]);
            i++;
        }
        return new String(chars).intern();
    }

    /** utility function to determine if the given exception is an instance of any of the exceptions in the list */
    protected boolean isInstanceOfAny(HashSet<Class<?>> list, Throwable exception) {
        for(Class<?> c: list) {
            if( c.isInstance(exception)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        boolean retry = true;

        // whether the request has been successfully sent to the target server
        Boolean b = (Boolean)context.getAttribute(strings[2]);
        boolean sentRequest = (b != null && b.booleanValue());

        if (executionCount > maxRetries) {
            // Do not retry if over max retry count
            retry = false;
        } else if(isInstanceOfAny(unrecoverableExceptions, exception)) {
            retry = false; // unrecoverable
        } else if(isInstanceOfAny(recoverableExceptions, exception)) {
            retry = true; // recoverable exception
        } else if (!sentRequest) {
            // retry if the request has not been sent completely
            retry = true;
        }

        if (retry) {
            // do not retry if the method is not idempotent
            HttpUriRequest currentReq = (HttpUriRequest)context.getAttribute(strings[0]);
            if (currentReq == null) {
                return false;
            }
            String requestType = currentReq.getMethod();
            retry = !requestType.equals(strings[1]);
        }

        if (retry) {
           SystemClock.sleep(this.retryIntervalMs);
        } else {
            AdUtils.loge(exception);
        }
        return retry;
    }
}
