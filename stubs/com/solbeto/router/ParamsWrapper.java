// Stand-in for the router library's argument holder (no registry serves the library): the caller's
// values by name, plus "promise", "scheme" and "context" added by the router.
package com.solbeto.router;

import java.util.HashMap;
import java.util.Map;

public class ParamsWrapper {

    /** Values given by position are kept under this prefix and their index. */
    public static final String POSITION_PREFIX = "#";

    private final Map<String, Object> params;
    private final VPromise promise;

    public ParamsWrapper(Map<String, Object> params, VPromise promise) {
        this.params = new HashMap<>(params);
        this.promise = promise;
        this.params.put("promise", promise);
    }

    public boolean contains(String name) {
        return params.containsKey(name);
    }

    /** The value under name; the promise handed out this way stays findable by its tag. */
    public Object get(String name) {
        Object value = params.get(name);
        if (value == promise) {
            promise.keep();
        }
        return value;
    }

    public VPromise getPromise() {
        return promise;
    }
}
