// Stand-in for the router library's callback (no registry serves the library): receives the value
// a route returned or resolved.
package com.solbeto.router;

public interface Resolve<T> {
    void call(T t);
}
