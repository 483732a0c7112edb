// Stand-in for the host app's RequestFeature; the module asks for none of the host's request features.
package com.lantalio.patch.task;

public enum RequestFeature {
}
