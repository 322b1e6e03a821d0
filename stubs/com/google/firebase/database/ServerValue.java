// Stand-in for Firebase Realtime Database's ServerValue (not served by any reachable registry): the marker the tree replaces by the time of writing.
package com.google.firebase.database;

import java.util.Collections;
import java.util.Map;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = Collections.singletonMap(".sv", "timestamp");

    private ServerValue() {
    }
}
