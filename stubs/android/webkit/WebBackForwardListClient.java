// Stand-in for the hidden platform class android.webkit.WebBackForwardListClient, which a WebView
// told about its back/forward list; the platform here never calls it.
package android.webkit;

public abstract class WebBackForwardListClient {
}
