/*
 * Holds one message string with a getter and no setter.
 */
package com.talnotec.app.data.models.response.homefeed;

public class ReportPostResponse {

    private String message;

    public String getMessage() {
        return message;
    }
}
