/*
 * Records a URL with its start and end positions, plus its protocol.
 */
package com.talnotec.app.common;

public class UrlIndexes {
    public String url;
    public int start;
    public int end;
    public String protocol = "";
}
