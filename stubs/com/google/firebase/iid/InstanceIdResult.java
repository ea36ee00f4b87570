// Stand-in for the instance-id service's result.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();
}
