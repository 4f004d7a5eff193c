/*
 * Receives either a parsed result or a failure from a request.
 */
package org.norreria.libs.kmserver;

public interface ResponseCallback<T> {
    void onResponse(T object);
    void onFail(JsonClientException e);
}
