/*
 * Hands out the one Logger of the SDK.
 */
package ads.net.core;

public final class AdLoggerProvider
{
    private AdLoggerProvider()
    {}

    public static AdLogger getLogger()
    {
        return Logger.getInstance();
    }
}
