package start;

import android.os.Process;

import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;

/**
 * Runs app code that may end the app's process. Under Robolectric the app's process is the test
 * JVM, so System.exit is stopped where it is called (the code after it does not run) and reported;
 * Process.killProcess is harmless here and is reported too.
 */
final class ProcessEnd {

    interface Code {
        void run() throws Exception;
    }

    private static final class Exit extends SecurityException {
        final int status;

        Exit(int status) {
            super("System.exit(" + status + ")");
            this.status = status;
        }
    }

    private ProcessEnd() {}

    /** Runs the code; gives how it ended the process ("System.exit(0)", "Process.killProcess"), or null. */
    static String run(Code code) throws Exception {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        ShadowProcess.clearKilledProcesses();
        try {
            code.run();
        } catch (Throwable e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof Exit) {
                    return t.getMessage();
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(previous);
        }
        return ShadowProcess.wasKilled(Process.myPid()) ? "Process.killProcess" : null;
    }
}
