/*
 * Paths of the stand-in server (see StandInServer).
 */
package server;

class MenuRoutes {

    static void register() {
    }
}
