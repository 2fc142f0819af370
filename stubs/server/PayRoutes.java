/*
 * Paths of the stand-in server (see StandInServer).
 */
package server;

class PayRoutes {

    static void register() {
    }
}
