/*
 * Asks a remote server for the latest version of a named package and runs a callback when it is
 * newer than the caller's. checkPackageNameAndVersion wraps the name and version, then
 * checkPackageVersion sends an asynchronous GET and turns the reply into a PackageVersion. A
 * parsed reply goes to onResponse; a bad status, a parse error or a network failure goes to onFail
 * instead.
 */
package org.norreria.libs.kmserver;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import java.net.HttpURLConnection;

public class KMServer {
    private static String KM_SERVER_PATH=System.getProperty("kmserver.path", "http://www.api-host.example/api/");
    /**
     * Built once when the class loads, so the kmserver.path property must be set before then. With
     * the default it yields ".../api/package/", and the package name is appended per request.
     */
    private static String KM_PACKAGE_VERSION_URL = KM_SERVER_PATH + "package/";

    private static KMServer _instance;

    private KMServer() {
        //the private constructor.
    }

    public static synchronized KMServer getInstance() {
        if (_instance == null) {
            _instance = new KMServer();
        }
        return _instance;
    }

    public void checkPackageNameAndVersion(String package_name, final int currentVersion, final Runnable onUpdateNeeded) {
        PackageVersion packageVersion = new PackageVersion();
        packageVersion.package_name=package_name;
        packageVersion.version=currentVersion;
        checkPackageVersion(packageVersion, new ResponseCallback<PackageVersion>() {
            @Override
            public void onResponse(PackageVersion packageVersion) {
                // An error field or a missing version, which parses as -1, means no update is
                // needed. For example, server 5 against current 4 runs onUpdateNeeded.
                if(packageVersion.error==null && (packageVersion.version)>currentVersion) {
                    onUpdateNeeded.run();
                }
            }

            @Override
            public void onFail(JsonClientException e) {
                Gdx.app.log("KMServer",e.getMessage());
            }
        });
    }

    public void checkPackageVersion(PackageVersion packageVersion, final ResponseCallback callback) {
        final Net.HttpRequest httpRequest = new Net.HttpRequest(Net.HttpMethods.GET);
        httpRequest.setUrl(KM_PACKAGE_VERSION_URL + packageVersion.package_name);
        httpRequest.setHeader("Content-Type", "application/json");
        httpRequest.setHeader("Accept", "application/json");

        Gdx.net.sendHttpRequest(httpRequest, new Net.HttpResponseListener() {
            @Override
            public void handleHttpResponse(Net.HttpResponse httpResponse) {
                int statusCode = httpResponse.getStatus().getStatusCode();

                // Any status other than 200 is a failure, even another 2xx code, and the body is
                // not read.
                if (statusCode != HttpURLConnection.HTTP_OK) {
                    callback.onFail(new JsonClientException(httpRequest.getUrl(), "Received http status: " + statusCode));
                    return;
                }

                String jsonString = httpResponse.getResultAsString();

                try {
                    JsonValue org = new JsonReader().parse(jsonString);
                    PackageVersion resJson = new PackageVersion();
                    // The reply carries no package name, so package_name stays null in the result.
                    resJson.error= org.has("error") ? org.getString("error") : null;
                    resJson.version= org.has("version") ? org.getInt("version") : -1;
                    callback.onResponse(resJson);
                } catch (Exception e) {
                    callback.onFail(new JsonClientException(httpRequest.getUrl(), "Exception parsing response as JSON.", e));
                }
            }

            @Override
            public void failed(Throwable t) {
                callback.onFail(new JsonClientException(httpRequest.getUrl(), t));
            }

            @Override
            public void cancelled() {
            }
        });
    }
}
