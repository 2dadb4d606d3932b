// Stand-in for the router library's callback (no registry serves the library): receives the error
// of a route that is unknown, failed or was rejected by its provider.
package com.solbeto.router;

public interface Reject {
    void call(Exception e);
}
