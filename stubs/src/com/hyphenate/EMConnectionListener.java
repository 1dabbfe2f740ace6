// Stand-in for the Easemob chat SDK (not served): listener for the (in-process) connection state.
package com.hyphenate;

public interface EMConnectionListener {
    void onConnected();

    void onDisconnected(int error);
}
