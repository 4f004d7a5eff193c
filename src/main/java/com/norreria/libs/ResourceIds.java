/*
 * Holds one compile-time int constant, reached as ResourceIds.Ids.bannerLayout.
 */
package com.norreria.libs;

/**
 * Resource ids.
 */
public final class ResourceIds {
	public static final class Ids {

		public static final int bannerLayout = 2131492936;
	}
}
