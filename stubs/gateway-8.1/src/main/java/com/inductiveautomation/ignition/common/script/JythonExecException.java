// Stand-in for the host gateway's SDK: written from this project's calls.
package com.inductiveautomation.ignition.common.script;

public class JythonExecException extends Exception {
    private static final long serialVersionUID = 1L;

    public JythonExecException(String message, Throwable cause) {
        super(message, cause);
    }
}
