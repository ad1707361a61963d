// Stand-in for okgo 3's GetRequest: the url a download task fetches.
package com.lzy.okgo.request;

public class GetRequest {
    public final String url;

    public GetRequest(String url) {
        this.url = url;
    }
}
