/*
 * A plain holder of a command, its command space and the host and port it goes to, all kept as
 * text and set or read without checks. The port is a string, so turning it into a number is left
 * to whoever reads it.
 */
package com.garlatro.inputtablet.bean;

/**
 * The taip command a function menu entry sends to its host.
 */
public class TaipHostEntity {

    private String command;
    private String commandSpace;
    private String host;
    private String port;

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getCommandSpace() {
        return commandSpace;
    }

    public void setCommandSpace(String commandSpace) {
        this.commandSpace = commandSpace;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }
}
