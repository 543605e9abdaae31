// Stand-in for the okhttputils library (com.zhy:okhttputils, not served by any registry), written
// from its callers in this tree; only the members they use.
package com.zhy.http.okhttp.callback;

import java.io.IOException;

import okhttp3.Response;

public abstract class StringCallback extends Callback<String> {
    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        return response.body().string();
    }
}
