/*
 * Writes debug log lines for the ad networking code through one lazily created instance. log()
 * first checks the shared static level, then formatArgs turns the arguments into one string, and
 * printLines cuts that string into pieces that each go to Log.d under the caller's tag. The
 * constructor sets the level to 0, so nothing is printed until setLogLevel raises it above
 * Log.DEBUG.
 */
package ads.net.core;

import android.text.TextUtils;
import android.util.Log;

public final class Logger implements AdLogger
{
    /**
     * Longest piece handed to Log.d in one call; longer text is split at this many characters.
     */
    private static final int maxChunkLength = 1000;
    /**
     * Static, so setLogLevel on the instance changes the level for every caller.
     */
    private static int       logLevel       = 0;

    private Logger()
    {
        setLogLevel(0);
    }

    public static AdLogger getInstance()
    {
        return LoggerHolder.instance;
    }

    private static void printLines(String content, LineCallback func)
    {
        if (null == func)
        {
            return;
        }

        // Null or short content goes out in a single call without slicing.
        if (null == content || content.length() <= maxChunkLength)
        {
            func.onLine(content);
            return;
        }

        // Walks the text in 1000-character slices, clipping the last one to the end: a
        // 2500-character string gives pieces 0–1000, 1000–2000 and 2000–2500.
        for (int i = 0; i <= content.length() / maxChunkLength; ++i)
        {
            int start = i * maxChunkLength;
            int end   = (i + 1) * maxChunkLength;
            end       = end > content.length() ? content.length() : end;
            func.onLine(content.substring(start, end));
        }
    }

    private static String formatArgs(Object[] args)
    {
        if (null == args)
        {
            return null;
        }

        final String SEP_CHARS = "; ";

        // Each argument becomes one string: null prints as nullptr, a Throwable as a fixed prefix
        // plus its full stack trace, anything else via toString(). The pieces are then joined with
        // "; ".
        String[] strArgs = new String[args.length];
        for (int i = 0; i < strArgs.length; i++)
        {
            Object arg = args[i];
            if (null == arg)
            {
                strArgs[i] = "nullptr";
            }
            else
            {
                if (arg instanceof Throwable)
                {
                    strArgs[i] = "已捕获异常：" + Log.getStackTraceString((Throwable) arg);
                }
                else
                {
                    strArgs[i] = arg.toString();
                }
            }
        }

        return TextUtils.join(SEP_CHARS, strArgs);
    }

    @Override
    public void log(final String tag, Object... args)
    {
        // Only levels above Log.DEBUG (3) print: 4 or higher passes, and the default 0 returns
        // here.
        if (logLevel <= Log.DEBUG)
        {
            return;
        }

        String content = formatArgs(args);
        printLines(content, new LineCallback() {
            @Override
            public void onLine(String line) {
                Log.d(tag, line);
            }
        });
    }

    @Override
    public void setLogLevel(int level)
    {
        logLevel = level;
    }

    interface LineCallback
    {
        void onLine(String line);
    }

    /**
     * Class initialisation of the holder creates the instance once, on the first getInstance()
     * call.
     */
    private static class LoggerHolder
    {
        private static final Logger instance = new Logger();
    }
}
