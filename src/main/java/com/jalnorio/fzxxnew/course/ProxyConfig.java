/*
 * Mutable holder for one proxy's host and port plus an enabled flag, filled by
 * HttpUtil.getProxyConfig. The host defaults to empty and the port to 0 until set.
 */
package com.jalnorio.fzxxnew.course;

public class ProxyConfig {

    private String proxyUser = "";

    private String host = "";

    private String proxyPassword = "";

    private int port = 0;

    private boolean enabled = false;

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getHost() {
        return host;
    }
}
