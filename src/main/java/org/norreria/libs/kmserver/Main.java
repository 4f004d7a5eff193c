/*
 * Program entry point whose main method does nothing.
 */
package org.norreria.libs.kmserver;

public class Main {
	public static void main(String[] args) {
    }
}
