// Stand-in for the dictionary engine (com.slovoed.engine), written for this project from its callers.
package com.slovoed.engine;

/** Extra information about a rendered run; the engine passes null. */
public class sldInfo {
}
