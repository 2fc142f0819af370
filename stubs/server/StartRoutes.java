/*
 * Paths of the stand-in server (see StandInServer).
 */
package server;

class StartRoutes {

    static void register() {
    }
}
