/*
 * Delivers a request outcome: the result on success, or a code and message on failure.
 */
package ads.net.core;

public interface ResultCallback<T>
{
    void onSuccess(T data);
    void onFailure(int code, String msg);
}
