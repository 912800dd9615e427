/*
 * Holds one message string that has a getter and no setter.
 */
package com.talnotec.app.data.models.response.authentication;

public class MessageResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
