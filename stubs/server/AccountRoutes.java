/*
 * Paths of the stand-in server (see StandInServer).
 */
package server;

class AccountRoutes {

    static void register() {
    }
}
