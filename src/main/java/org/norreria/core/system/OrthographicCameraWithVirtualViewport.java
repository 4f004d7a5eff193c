/*
 * Orthographic camera whose projection is shifted by a fraction of a virtual viewport's size; that
 * fraction is the origin point, which defaults to (0, 0). updateViewport copies the viewport's
 * real size through the inherited setToOrtho, which in libGDX also places the camera and calls
 * update, so the overridden update here rebuilds every matrix. A VirtualViewport must be set
 * before either method runs.
 */
package org.norreria.core.system;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

public class OrthographicCameraWithVirtualViewport extends OrthographicCamera {
    /**
     * Scratch vector reused by update for the look-at target, so no Vector3 is allocated each
     * frame.
     */
    Vector3 tmp = new Vector3();
    Vector2 origin = new Vector2();
    VirtualViewport virtualViewport;

    public OrthographicCameraWithVirtualViewport (VirtualViewport viewport, float x, float y) {
        this.virtualViewport = viewport;
        origin.set(x, y);
    }

    public void setVirtualViewport(VirtualViewport vp){
        this.virtualViewport = vp;
    }

    public OrthographicCameraWithVirtualViewport (VirtualViewport viewport) {
        this(viewport, 0.0f, 0.0f);
    }

    public void setPosition(float x, float y) {
        // Applies the same origin offset as update, in viewport units.
        this.position.set(x - viewportWidth * origin.x, y - viewportHeight * origin.y, 0.0f);
    }

    @Override
    public void update () {
        // Each edge is the zoomed half-extent plus virtual size times origin: viewportWidth 480,
        // zoom 1, virtual width 480 and origin.x 0.5 give left 0 and right 480 instead of -240 and
        // 240.
        float left = -viewportWidth / 2 * zoom + virtualViewport.getVirtualWidth() * origin.x;
        float right = viewportWidth / 2 * zoom + virtualViewport.getVirtualWidth() * origin.x;
        float bottom = -viewportHeight / 2 * zoom +virtualViewport.getVirtualHeight() * origin.y;
        float top = viewportHeight / 2 * zoom + virtualViewport.getVirtualHeight() * origin.y;
        projection.setToOrtho(left, right, bottom, top, Math.abs(near), Math.abs(far));
        view.setToLookAt(position, tmp.set(position).add(direction), up);
        combined.set(projection);
        // combined becomes projection times view; its inverse then feeds the frustum.
        Matrix4.mul(combined.val, view.val);
        invProjectionView.set(combined);
        Matrix4.inv(invProjectionView.val);
        frustum.update(invProjectionView);
    }

    public void updateViewport(){
        setToOrtho(false,  virtualViewport.getWidth(), virtualViewport.getHeight());
    }

}
