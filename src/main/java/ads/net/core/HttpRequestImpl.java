/*
 * Holds one HTTP request and assembles its URL, headers and body. Builder creates the request as
 * GET, optionally switches it to a form-encoded POST and collects body parameters. On build() it
 * fills in a User-Agent and a default Content-Type, then merges the static global parameters into
 * the body for POST or into the query string for GET and rewrites the URL. HttpClient reads the
 * result through the HttpRequest getters, and getBody serialises the body according to
 * Content-Type.
 */
package ads.net.core;

import android.net.Uri;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class HttpRequestImpl implements HttpRequest
{
    private        String               url;
    private        String               method         = "GET";
    /**
     * Timeouts are in milliseconds as passed to HttpURLConnection; with no setters here, each
     * request uses 10 seconds.
     */
    private        int                  connectTimeout = 10000;
    private        int                  readTimeout    = 10000;
    /**
     * ConcurrentHashMap rejects null keys and values, so a null entry put into any of these maps
     * throws.
     */
    private final Map<String, String>   headers        = new ConcurrentHashMap<>();
    private final Map<String, String>   queryParams    = new ConcurrentHashMap<>();
    private final Map<String, Object>   bodyParams     = new ConcurrentHashMap<>();
    /**
     * Shared by every request and read on each build(): into the body for POST, into the query for
     * GET.
     */
    private static Map<String, Object>  globalParams;
    private static String               userAgent;

    private HttpRequestImpl()
    {}

    /**
     * Computes the header value once and caches it in the static field; a non-empty cached value
     * is returned directly.
     */
    private static String buildUserAgent()
    {
        if (null != userAgent && userAgent.length() > 0)
        {
            return userAgent;
        }

        String agent = System.getProperty("http.agent");

        StringBuilder sb = new StringBuilder();
        if (null != agent)
        {
            int len = agent.length();
            for (int i = 0; i < len; ++i)
            {
                int temp = agent.charAt(i);
                if (temp > 0x1F && temp < 0x7F)
                {
                    sb.append((char) temp);
                }
                else
                {
                    sb.append(String.format("\\u%04x", temp));
                }
            }
        }

        // A missing http.agent property leaves an empty string, which is not treated as cached and
        // is recomputed on the next call.
        userAgent = sb.toString();

        return sb.toString();
    }

    private static Map<String, Object> getGlobalParams()
    {
        return globalParams;
    }

    private static Map<String, String> getGlobalParamsAsStrings()
    {
        // Returns a fresh map each time, so callers may add to it. Entries with null values are
        // dropped, and the rest are converted with toString().
        if (null == globalParams || globalParams.size() <= 0)
        {
            return new HashMap<>();
        }

        Map<String, String> temp = new HashMap<>();
        for (Map.Entry<String, Object> entry : globalParams.entrySet())
        {
            if (entry.getValue() != null)
                temp.put(entry.getKey(), entry.getValue().toString());
        }

        return temp;
    }

    @Override
    public int getConnectTimeout()
    {
        return connectTimeout;
    }

    @Override
    public int getReadTimeout()
    {
        return readTimeout;
    }

    @Override
    public String getMethod()
    {
        return method;
    }

    public void setMethod(String method)
    {
        this.method = method;
    }

    @Override
    public Map<String, String> getHeaders()
    {
        return headers;
    }

    public void addHeader(String key, String value)
    {
        // A null or empty key or value is ignored rather than stored.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
        {
            return;
        }

        headers.put(key, value);
    }

    public Map<String, String> getQueryParams()
    {
        return queryParams;
    }

    public void addBodyParams(Map<String, Object> params)
    {
        // Null or empty maps are ignored, and existing keys are overwritten; any null key or value
        // makes putAll throw.
        if (null != params && params.size() > 0)
        {
            bodyParams.putAll(params);
        }
    }

    @Override
    public String getBody()
    {
        String ret = null;

        // The body depends on the exact Content-Type string: a JSON object for the JSON type,
        // key=value pairs for the form type, and null for any other type or for empty params.
        if ("application/json; charset=utf-8".equals(headers.get("Content-Type")))
        {
            if (null != bodyParams && bodyParams.size() > 0)
            {
                // json格式化
                JSONObject json = new JSONObject();
                for (Map.Entry<String, Object> entry : bodyParams.entrySet())
                {
                    try
                    {
                        json.put(entry.getKey(), entry.getValue());
                    } catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }

                ret = json.toString();
            }
        }
        else if ("application/x-www-form-urlencoded; charset=utf-8".equals(headers.get("Content-Type")))
        {
            if (null != bodyParams && bodyParams.size() > 0)
            {
                // key=value分隔格式化，中间用&符号连接，类似于get请求拼接的问号后面
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, Object> entry : bodyParams.entrySet())
                {
                    // Values are URL-encoded after string conversion: {a=1, b=x y} becomes
                    // a=1&b=x%20y once the trailing & is removed, in the map's iteration order.
                    sb.append(entry.getKey()).append("=").append(Uri.encode(String.valueOf(entry.getValue()))).append("&");
                }

                sb.deleteCharAt(sb.length() - 1);
                ret = sb.toString();
            }
        }

        return ret;
    }

    @Override
    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * Each Builder owns one request and changes it in place. build() returns that same object, and
     * calling it again merges the global params and query again.
     */
    public static class Builder
    {
        private HttpRequestImpl request;
        private boolean         skipGlobalParams;

        public Builder()
        {
            request = new HttpRequestImpl();
            request.setMethod("GET");
        }

        private void appendQueryParams()
        {
            Map<String, String> params = request.getQueryParams();

            if (null != params && params.size() > 0)
            {
                // For GET the global params are merged into the query, overwriting matching keys;
                // other methods only append explicit query params.
                if ("GET".equals(request.getMethod()) && !skipGlobalParams)
                {
                    params.putAll(getGlobalParamsAsStrings());
                }
                request.setUrl(buildUrl(request.getUrl(), params));
            }
            else if ("GET".equals(request.getMethod()) && !skipGlobalParams)
            {
                // With no global params the map is empty, so buildUrl adds a separator and removes
                // it again, leaving the URL unchanged. It still needs a non-null URL, because new
                // StringBuilder(null) throws.
                request.setUrl(buildUrl(request.getUrl(), getGlobalParamsAsStrings()));
            }
        }

        private String buildUrl(String url, Map<String, String> params)
        {
            StringBuilder sb = new StringBuilder(url);

            if (url.contains("?"))
            {
                sb.append("&");
            }
            else
            {
                sb.append("?");
            }

            for (Map.Entry<String, String> entry : params.entrySet())
            {
                sb.append(entry.getKey()).append("=").append(Uri.encode(String.valueOf(entry.getValue()))).append("&");
            }

            // Drops the last character: the & after the final pair, or the separator itself when
            // params is empty.
            sb.deleteCharAt(sb.length() - 1);

            return sb.toString();
        }

        public Builder post()
        {
            // Setting the form Content-Type here means build() keeps form encoding instead of
            // falling back to the JSON default.
            request.setMethod("POST");
            request.addHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            return this;
        }

        public Builder addParams(Map<String, Object> body)
        {
            request.addBodyParams(body);
            return this;
        }

        public Builder url(String url)
        {
            request.setUrl(url);
            return this;
        }

        public HttpRequest build()
        {
            Map<String, String> headers = request.getHeaders();

            // Headers are filled in only when absent, so values set earlier take precedence.
            if (TextUtils.isEmpty(headers.get("User-Agent")))
            {
                headers.put("User-Agent", buildUserAgent());
            }

            if ("POST".equals(request.getMethod()) && TextUtils.isEmpty(headers.get("Content-Type")))
            {
                headers.put("Content-Type", "application/json; charset=utf-8");
            }

            // POST carries the global params in the body; appendQueryParams below puts them in the
            // URL only for GET.
            if ("POST".equals(request.getMethod()))
            {
                request.addBodyParams(getGlobalParams());
            }

            appendQueryParams();

            return request;
        }
    }
}
