package com.mylhyl.acp;

import java.util.List;

/**
 * Stand-in for Acp's AcpListener (com.mylhyl.acp, not served by Maven Central): the answer to a
 * permission request.
 */
public interface AcpListener {

    /** Every permission asked for is granted. */
    void onGranted();

    /** @param permissions the names of the permissions that were refused */
    void onDenied(List<String> permissions);
}
