// Stand-in for the Facebook SDK's com.facebook.LoggingBehavior (facebook-core). The SDK is the client of an
// ad-measurement service that this app cannot reach; only the member the app names is kept.
package com.facebook;

public enum LoggingBehavior {
    APP_EVENTS
}
