/*
 * Prefixes each message with the request url and a colon, e.g. "url: timeout".
 */
package org.norreria.libs.kmserver;

/**
 * A failed request to the given url.
 */
public class JsonClientException extends Exception {
    public JsonClientException(String url, String message) {
        super(url + ": " + message);
    }

    public JsonClientException(String url, String message, Throwable cause) {
        super(url + ": " + message, cause);
    }

    public JsonClientException(String url, Throwable cause) {
        // With no message given, the cause's toString follows the url.
        super(url + ": " + cause, cause);
    }
}
