package com.quavizo.app.network;

/**
 * A failure the server reported; message is shown to the user as it is.
 */
public class ServerException extends RuntimeException {

    public String message;

    public ServerException(String message) {
        super(message);
        this.message = message;
    }
}
