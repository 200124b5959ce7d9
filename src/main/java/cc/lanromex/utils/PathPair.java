/*
 * A plain holder of two public, mutable strings named src and dst.
 */
package cc.lanromex.utils;

public class PathPair {
    public String src;
    public String dst;
}
