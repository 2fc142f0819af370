/*
 * Paths of the stand-in server (see StandInServer).
 */
package server;

class DeviceRoutes {

    static void register() {
    }
}
