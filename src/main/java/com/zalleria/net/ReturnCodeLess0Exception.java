package com.zalleria.net;

/**
 * A reply element whose returncode is below 0; the message is the server's returnreason.
 */
public class ReturnCodeLess0Exception extends Exception {
    public ReturnCodeLess0Exception(int returncode, String returnreason) {
        super(returnreason);
    }
}
