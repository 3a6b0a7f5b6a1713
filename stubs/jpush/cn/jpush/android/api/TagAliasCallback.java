/*
 * Stand-in for the JPush Android SDK's alias callback (the SDK is not served by any registry).
 * Only the member that the app implements.
 */
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {

    /** code 0 is success */
    void gotResult(int code, String alias, Set<String> tags);
}
