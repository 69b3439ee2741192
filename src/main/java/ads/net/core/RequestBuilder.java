/*
 * Chainable wrapper over HttpRequestImpl.Builder. Each call forwards to it and returns this, and
 * build() hands back the finished request with defaults and global parameters applied.
 */
package ads.net.core;

import java.util.Map;

public class RequestBuilder
{
    private HttpRequestImpl.Builder builder;

    public RequestBuilder()
    {
        builder = new HttpRequestImpl.Builder();
    }

    public RequestBuilder post()
    {
        builder.post();
        return this;
    }

    public RequestBuilder addParams(Map<String, Object> body)
    {
        builder.addParams(body);
        return this;
    }

    public RequestBuilder setUrl(String url)
    {
        builder.url(url);
        return this;
    }

    public HttpRequest build()
    {
        return builder.build();
    }
}
