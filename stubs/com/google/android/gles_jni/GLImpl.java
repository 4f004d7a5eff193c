/** Stand-in for the device's GL: the platform's GL implementation class, without native code. */
package com.google.android.gles_jni;

import javax.microedition.khronos.opengles.GL;

/** The OpenGL ES implementation of a context. */
public class GLImpl implements GL {
}
