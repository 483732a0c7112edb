// Stand-in for the host app's hot-patch hook. No patch is loaded here, so it runs nothing and the
// calling method's own body goes on.
package com.lantalio.asm.dispatcher;

public class QASMDispatcher {
    public static Object dispatchVirtualMethod(Object... args) {
        return null;
    }
}
