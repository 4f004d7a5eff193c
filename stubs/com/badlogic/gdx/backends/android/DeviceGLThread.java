/**
 * Stand-in for the device's GL thread: plays the part of GLSurfaceView's render thread on the
 * {@link AndroidGraphics} of a running {@link AndroidApplication}, with a GL that draws nothing.
 */
package com.badlogic.gdx.backends.android;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

/** Creates the surface of an application's graphics and draws its frames on request. */
public class DeviceGLThread {
    private final AndroidGraphics graphics;
    private final GL10 gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
            (proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : zero(method.getReturnType()));

    private DeviceGLThread(AndroidGraphics graphics) {
        this.graphics = graphics;
    }

    /** Gives the application a GL, then creates and sizes its surface (the game's create and resize). */
    public static DeviceGLThread start(AndroidApplication app, int width, int height) {
        DeviceGLThread thread = new DeviceGLThread((AndroidGraphics) app.getGraphics());
        thread.graphics.setGL20((GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class},
                (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "glCreateShader":
                        case "glCreateProgram":
                            return 1;
                        case "glGetShaderiv":
                        case "glGetProgramiv":
                            if ((int) args[1] == GL20.GL_COMPILE_STATUS || (int) args[1] == GL20.GL_LINK_STATUS) {
                                ((IntBuffer) args[2]).put(0, 1);
                            }
                            return null;
                        default:
                            return zero(method.getReturnType());
                    }
                }));
        thread.graphics.onSurfaceCreated(thread.gl10, null);
        thread.graphics.onSurfaceChanged(thread.gl10, width, height);
        return thread;
    }

    /** Draws one frame. */
    public void frame() {
        graphics.onDrawFrame(gl10);
    }

    private static Object zero(Class<?> type) {
        if (type == String.class) return "";
        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
    }
}
