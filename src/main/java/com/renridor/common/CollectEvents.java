/*
 * Declares event-name constants for wake-up and bind/unbind outcomes, alongside static bind and
 * unbind hooks that callers invoke without arguments.
 */
package com.renridor.common;

public class CollectEvents {

    public static String TAG = "Core-CollectEvents";

    private static final String WAKEUP_SUCCEED_ALEXA = "wakeup_succeed_alexa";
    private static final String WAKEUP_FAIL_ALEXA = "wakeup_fail_alexa";

    private static final String BIND_SUCCEED = "bind_succeed";
    private static final String UNBIND_SUCCEED = "unbind_succeed";


    public static void bindSucceed() {
    }


    public static void unBindSucceed() {
    }

}
