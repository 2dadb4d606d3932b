// Stand-in for the router library's marker interface (no registry serves the library): implemented
// by every class annotated with @RouterModule.
package com.solbeto.router.interfaces;

public interface IRouter {
}
