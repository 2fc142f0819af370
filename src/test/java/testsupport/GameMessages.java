package testsupport;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Records what the game receives: the lines "UnitySendMessage <object>.<method>(<message>)" that
 * the Unity stand-in prints, while standard output still shows them.
 */
public final class GameMessages {
    private static final List<String> LINES = new ArrayList<>();
    private static final StringBuffer PRINTED = new StringBuffer();
    private static PrintStream original;

    private GameMessages() {}

    public static synchronized void record() {
        LINES.clear();
        if (original != null) {
            return;
        }
        original = System.out;
        System.setOut(new PrintStream(new ByteArrayOutputStream() {
            @Override
            public synchronized void flush() {
                String text = toString();
                reset();
                original.print(text);
                PRINTED.append(text);
                for (String line : text.split("\n")) {
                    if (line.startsWith("UnitySendMessage ")) {
                        synchronized (GameMessages.class) {
                            LINES.add(line.substring("UnitySendMessage ".length()));
                        }
                    }
                }
            }
        }, true));
    }

    /** The message of the last call of AndroidSDKListener.<method>, or null. */
    public static synchronized String last(String method) {
        String prefix = "AndroidSDKListener." + method + "(";
        for (int i = LINES.size() - 1; i >= 0; i--) {
            if (LINES.get(i).startsWith(prefix)) {
                return LINES.get(i).substring(prefix.length(), LINES.get(i).length() - 1);
            }
        }
        return null;
    }

    /** Group 1 of each match of <regex> in all that was printed since the first record() (e.g. the server's SMS codes), in order. */
    public static List<String> printed(String regex) {
        Matcher m = Pattern.compile(regex).matcher(PRINTED);
        List<String> found = new ArrayList<>();
        while (m.find()) {
            found.add(m.group(1));
        }
        return found;
    }

    /** Waits (running the main looper) until the game has received <method>, and returns its message. */
    public static String await(String method) {
        Wait.until(() -> last(method) != null);
        return last(method);
    }
}
