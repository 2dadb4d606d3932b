// Stand-in for the router library's table interface (no registry serves the library): each
// Mirror_<scheme>_<host> class calls its provider for a lowercased path.
package com.solbeto.router.interfaces;

import com.solbeto.router.ParamsWrapper;

public interface IMirror {
    void invoke(String path, ParamsWrapper wrapper) throws Exception;
}
