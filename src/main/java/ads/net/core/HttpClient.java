/*
 * Runs HTTP requests synchronously with HttpURLConnection and reports the results to callbacks on
 * the main thread. request() must be called off the main thread: it builds the request, runs
 * doRequest and posts onSuccess or onFailure through a main-looper Handler. doRequest sends
 * headers and an optional POST body, reads the reply, and unwraps a JSON envelope whose
 * return_code and return_msg replace the HTTP status and text. Failures become a code and message
 * instead of being thrown.
 */
package ads.net.core;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class HttpClient implements HttpApi
{
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private HttpClient()
    {}

    public static HttpApi getInstance()
    {
        return ClientHolder.instance;
    }

    /**
     * Blocks for the whole exchange and returns a code in every case: the HTTP status, an envelope
     * return_code, 1000 or 1001, each with a message.
     */
    private <T> HttpResult<T> doRequest(HttpRequest request, ResponseParser<T> parser)
    {
        T        data = null;
        int         code = 0;
        String      msg  = "";
        HttpURLConnection conn = null;
        OutputStream      os   = null;
        BufferedReader    br   = null;

        try
        {
            URL url = new URL(request.getUrl());
            conn = (HttpURLConnection) url.openConnection();

            conn.setRequestMethod(request.getMethod());
            conn.setConnectTimeout(request.getConnectTimeout());
            conn.setReadTimeout(request.getReadTimeout());

            Map<String, String> headers = request.getHeaders();
            // Entries with a null key or value are skipped instead of being passed to
            // setRequestProperty.
            if (null != headers && headers.size() > 0)
            {
                for (Map.Entry<String, String> entry : headers.entrySet())
                {
                    if (null != entry.getKey() && null != entry.getValue())
                    {
                        conn.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }

            boolean needWriteData = false;
            String  postBody = null;
            // Output is enabled only for a POST with a non-null body. getBody returns null for an
            // unrecognised Content-Type or empty params, and then nothing is written.
            if ("POST".equals(request.getMethod()))
            {
                postBody = request.getBody();
                if (null != postBody)
                {
                    conn.setDoOutput(needWriteData = true);
                }
            }
            else
            {
                conn.setDoOutput(false);
            }

            conn.setDoInput(true);
            conn.connect();

            if (needWriteData)
            {
                os = conn.getOutputStream();
                // getBytes() uses the platform default charset, while the reply below is decoded
                // as UTF-8.
                os.write(postBody.getBytes());
                os.flush();
            }

            code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_OK)
            {
                StringBuilder sb    = new StringBuilder();
                String        temp;
                br = new BufferedReader(new InputStreamReader(conn.getInputStream(), Charset.forName("UTF-8")));
                // readLine drops line breaks, so a multi-line reply is joined into one line before
                // JSON parsing.
                while (null != (temp = br.readLine()))
                {
                    sb.append(temp);
                }
                msg = sb.toString();

                if (!msg.isEmpty())
                {
                    // nextValue decides the shape. An object may be an envelope or a plain object,
                    // and an array goes to parseArray. Any other value leaves data null and keeps
                    // the raw text as the message.
                    Object object = new JSONTokener(msg).nextValue();
                    if (object instanceof JSONObject)
                    {
                        JSONObject json = (JSONObject) object;
                        // An envelope's return_code replaces the HTTP 200:
                        // {"return_code":0,"return_msg":"ok"} gives code 0 and message "ok", which
                        // request() treats as a failure.
                        if (json.has("return_code"))
                        {
                            code = json.optInt("return_code");
                            msg = json.has("return_msg") ? json.optString("return_msg") : "";

                            if (json.has("data"))
                            {
                                // The data value is read as a string. Nested parsers re-tokenise
                                // it into an object or array, leaving data null for any other
                                // value, while other parsers get the text as is.
                                if (null != parser)
                                {
                                    String dataStr = json.optString("data");
                                    if (parser.isNestedJson())
                                    {
                                        object = new JSONTokener(dataStr).nextValue();
                                        if (object instanceof JSONObject)
                                        {
                                            data = parser.parseObject((JSONObject) object);
                                        }
                                        else if (object instanceof JSONArray)
                                        {
                                            data = parser.parseArray((JSONArray) object);
                                        }
                                    }
                                    else
                                    {
                                        data = parser.parseString(dataStr);
                                    }
                                }
                                else
                                {
                                    // without a parser the raw "data" value is passed through
                                    try
                                    {
                                        data = (T) json.opt("data");
                                    } catch (Throwable t)
                                    {
                                        t.printStackTrace();
                                    }
                                }
                            }
                        }
                        else if (null != parser)
                        {
                            // Without return_code the whole object goes to the parser; with no
                            // parser, data stays null.
                            data = parser.parseObject(json);
                        }
                    }
                    else if (object instanceof JSONArray && null != parser)
                    {
                        data = parser.parseArray((JSONArray) object);
                    }
                }
            }
            else
            {
                // Any status other than 200 is kept as the code, and the error body becomes the
                // message. If getErrorStream returns null, the InputStreamReader constructor
                // throws and the Throwable branch reports 1000.
                StringBuilder sb = new StringBuilder();
                String temp;
                br = new BufferedReader(new InputStreamReader(conn.getErrorStream(), Charset.forName("UTF-8")));
                while (null != (temp = br.readLine()))
                {
                    sb.append(temp);
                }
                msg = sb.toString();
            }
        } catch (JSONException | ClassCastException e)
        {
            e.printStackTrace();
            code = 1001;
            msg = "parse data exception";
        } catch (Throwable t)
        {
            t.printStackTrace();
            code = 1000;
            msg = "network abnormal";
        } finally
        {
            // Streams are closed before disconnect; close failures are only printed, so they
            // cannot replace the result.
            if (null != os)
            {
                try
                {
                    os.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (null != br)
            {
                try
                {
                    br.close();
                } catch (IOException e)
                {
                    e.printStackTrace();
                }
            }

            if (null != conn)
            {
                conn.disconnect();
            }
        }

        return new HttpResultImpl<>(code, msg, data);
    }

    @Override
    public <T> void request(RequestBuilder builder, final ResultCallback<HttpResult<T>> callback)
    {
        // doRequest blocks on network I/O, so calls made on the main looper's thread are rejected.
        if (Looper.myLooper() == Looper.getMainLooper())
        {
            throw new UnsupportedOperationException("can't request in main thread");
        }

        final HttpResult<T> result = doRequest(builder.build(), null);
        if (null != callback)
        {
            // Success means the final code is 200: either an HTTP 200 without an envelope or an
            // envelope whose return_code is 200. Everything else, including 1000 and 1001, goes to
            // onFailure.
            if (result.getCode() == HttpURLConnection.HTTP_OK)
            {
                // Both outcomes are posted rather than called directly, so the callback runs on
                // the main thread instead of the calling thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
            else
            {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(result.getCode(), result.getMessage());
                    }
                });
            }
        }
    }

    private static class ClientHolder
    {
        private static final HttpClient instance = new HttpClient();
    }
}
