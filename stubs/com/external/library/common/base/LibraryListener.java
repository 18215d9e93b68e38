// Stand-in for the remote device-limit library's listener hook (outside code): an empty interface.
package com.external.library.common.base;

public interface LibraryListener {
}
