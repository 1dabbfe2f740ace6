/* Stand-in for the Aliyun player SDK (not served): a source played from a URL or a file path. */
package com.aliyun.player.source;

public class UrlSource {
    private String uri;

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }
}
