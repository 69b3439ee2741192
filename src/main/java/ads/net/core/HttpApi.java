/*
 * The request surface of the SDK; HttpClient is its one implementation.
 */
package ads.net.core;

public interface HttpApi
{
    <T> void request(RequestBuilder builder, ResultCallback<HttpResult<T>> callback);
}
