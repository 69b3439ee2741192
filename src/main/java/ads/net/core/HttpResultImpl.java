/*
 * Holds the code and message that HttpClient reports for one finished request.
 */
package ads.net.core;

public final class HttpResultImpl<T> implements HttpResult<T>
{
    private int     code;
    private String  message;

    /**
     * Only code and message are stored, and with no setters they stay fixed after construction.
     */
    public HttpResultImpl(int code, String message, T data)
    {
        this.code       = code;
        this.message    = message;
    }

    @Override
    public int getCode()
    {
        return code;
    }

    @Override
    public String getMessage()
    {
        return message;
    }
}
