/*
 * Stand-in for the Kuaishou ad-attribution SDK's start config (TurboConfig and its
 * TurboConfigBuilder). It only keeps what it is given so TurboAgent.init can log it.
 */
package com.kwai.monitor.log;

import android.content.Context;

public class TurboConfig {
    Context context;
    String appId, appName, appChannel;
    OAIDProxy oaidProxy;
    boolean enableDebug;

    @Override
    public String toString() {
        // The OAID is read here only for the log line; unlike the real SDK, which uses it to
        // identify the device, this stub passes it nowhere.
        return "appId=" + appId + " appName=" + appName + " channel=" + appChannel
                + " oaid=" + (oaidProxy == null ? null : oaidProxy.getOAID()) + " debug=" + enableDebug;
    }

    public static class TurboConfigBuilder {
        private final TurboConfig config = new TurboConfig();

        public static TurboConfigBuilder create(Context context) {
            TurboConfigBuilder builder = new TurboConfigBuilder();
            builder.config.context = context;
            return builder;
        }

        public TurboConfigBuilder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public TurboConfigBuilder setAppName(String appName) {
            config.appName = appName;
            return this;
        }

        public TurboConfigBuilder setAppChannel(String channel) {
            config.appChannel = channel;
            return this;
        }

        public TurboConfigBuilder setOAIDProxy(OAIDProxy proxy) {
            config.oaidProxy = proxy;
            return this;
        }

        public TurboConfigBuilder setEnableDebug(boolean enableDebug) {
            config.enableDebug = enableDebug;
            return this;
        }

        public TurboConfig build() {
            return config;
        }
    }
}
