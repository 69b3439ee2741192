/*
 * Status code and message produced by HttpClient once a request has finished.
 */
package ads.net.core;

public interface HttpResult<T>
{
    int getCode();
    String getMessage();
}
