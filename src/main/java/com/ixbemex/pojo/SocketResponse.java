package com.ixbemex.pojo;

/**
 * One packet read from the push socket: its command byte and its body text.
 */
public class SocketResponse {
    /**
     * Kept as the raw byte; PushMessageReceiver compares it with 3, 7, 8 and 9.
     */
    private byte cmd;
    private String message;

    public SocketResponse(byte cmd, String message) {
        this.cmd = cmd;
        this.message = message;
    }

    public byte getCmd() {
        return this.cmd;
    }

    public String getMessage() {
        return this.message;
    }
}
