/*
 * The logging surface the SDK writes through; Logger is its one implementation.
 */
package ads.net.core;

public interface AdLogger
{
    void log(String tag, Object... args);

    void setLogLevel(int level);
}
