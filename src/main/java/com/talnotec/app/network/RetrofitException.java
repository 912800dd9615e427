/*
 * Wraps each API failure in one unchecked exception whose Kind says which of three cases it is.
 * HTTP failures keep the url and the response; network and unexpected failures keep the cause and
 * take its message.
 */
package com.talnotec.app.network;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import retrofit2.Response;

/** An API call's failure: the server's answer (its {"error": ...} text is the message), a network failure or an unexpected one. */
public class RetrofitException extends RuntimeException {

    public enum Kind {
        NETWORK,
        HTTP,
        UNEXPECTED
    }

    private final String url;
    private final Response<?> response;
    private final Kind kind;

    RetrofitException(String message, String url, Response<?> response, Kind kind, Throwable exception) {
        super(message, exception);
        this.url = url;
        this.response = response;
        this.kind = kind;
    }

    public static RetrofitException httpError(String url, Response<?> response) {
        // This fallback message, for example "404 Not Found", stays when there is no error body,
        // when the body cannot be read, or when it has no "error" string.
        String message = response.code() + " " + response.message();
        try {
            if (response.errorBody() != null) {
                // string() reads the error body once, so it cannot be read again from getResponse
                // later.
                message = new JSONObject(response.errorBody().string()).getString("error");
            }
        } catch (IOException | JSONException ignored) {
        }
        return new RetrofitException(message, url, response, Kind.HTTP, null);
    }

    public static RetrofitException networkError(IOException exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.NETWORK, exception);
    }

    public static RetrofitException unexpectedError(Throwable exception) {
        return new RetrofitException(exception.getMessage(), null, null, Kind.UNEXPECTED, exception);
    }

    public String getUrl() {
        return url;
    }

    public Response<?> getResponse() {
        return response;
    }

    public Kind getKind() {
        return kind;
    }
}
