/*
 * Holds a package name, version and error for version checks.
 */
package org.norreria.libs.kmserver;

public class PackageVersion {
    public String error;
    public String package_name;
    public int version;
}
