package android.net.http;

import java.io.IOException;
import java.net.ProxySelector;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SystemDefaultRoutePlanner;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Stand-in for android.net.http.AndroidHttpClient, a platform class that Android removed: hands
 * the work to httpclient's DefaultHttpClient, which here also follows the JVM's proxy settings.
 * Only the members the code calls.
 */
public final class AndroidHttpClient {

    private final DefaultHttpClient client = new DefaultHttpClient();

    public static AndroidHttpClient newInstance(String userAgent) {
        AndroidHttpClient androidClient = new AndroidHttpClient();
        HttpProtocolParams.setUserAgent(androidClient.getParams(), userAgent);
        androidClient.client.setRoutePlanner(new SystemDefaultRoutePlanner(ProxySelector.getDefault()));
        return androidClient;
    }

    public HttpParams getParams() {
        return client.getParams();
    }

    public HttpResponse execute(HttpUriRequest request) throws IOException {
        return client.execute(request);
    }

    public void close() {
        client.getConnectionManager().shutdown();
    }
}
