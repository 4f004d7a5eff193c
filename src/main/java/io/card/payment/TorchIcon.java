/*
 * Draws a torch toggle icon centred on the canvas's current origin: a half-transparent rounded
 * rectangle of the given width and height with a lightning bolt inside. The torchOn state, changed
 * through setTorchOn, sets the fill opacity and the bolt colour. Each draw call saves and restores
 * the canvas, so the caller's transform is left as it was.
 */
package io.card.payment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.drawable.shapes.RoundRectShape;

import java.util.Arrays;

class TorchIcon {

    private static final String TAG = "t";

    private float height;
    private boolean torchOn = false;
    private float width;

    public TorchIcon(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public final void draw(Canvas canvas) {
        canvas.save();
        // Moves the origin to the icon's top-left corner, so the caller places the icon by
        // translating to where its centre should be.
        canvas.translate((-this.width) / 2.0f, (-this.height) / 2.0f);
        Paint strokePaint = new Paint();
        strokePaint.setColor(Color.BLACK);
        strokePaint.setStyle(Style.STROKE);
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(1.5f);
        Paint fillPaint = new Paint();
        fillPaint.setStyle(Style.FILL);
        fillPaint.setColor(Color.WHITE);
        // Alpha is out of 255, so the white fill is about three quarters opaque when the torch is
        // on and about a third when it is off.
        fillPaint.setAlpha(torchOn ? 192 : 96);
        // RoundRectShape takes eight radii, an x and y pair for each corner, so every corner gets
        // a 5-pixel curve.
        float[] outerRadius = new float[8];
        Arrays.fill(outerRadius, 5.0f);
        RoundRectShape rr = new RoundRectShape(outerRadius, null, null);
        rr.resize(this.width, this.height);
        rr.draw(canvas, fillPaint);
        rr.draw(canvas, strokePaint);
        Paint torchPaint = new Paint();
        torchPaint.setStyle(Style.FILL_AND_STROKE);
        torchPaint.setAntiAlias(true);
        if (torchOn) {
            torchPaint.setColor(Color.WHITE);
        } else {
            torchPaint.setColor(Color.BLACK);
        }
        Path boltPath = new Path();
        // The bolt is drawn in a 13 by 20 unit box.
        boltPath.moveTo(10.0f, 0.0f);
        boltPath.lineTo(0.0f, 11.0f);
        boltPath.lineTo(6.0f, 11.0f);
        boltPath.lineTo(2.0f, 20.0f);
        boltPath.lineTo(13.0f, 8.0f);
        boltPath.lineTo(7.0f, 8.0f);
        boltPath.lineTo(10.0f, 0.0f);
        boltPath.setLastPoint(10.0f, 0.0f);

        Matrix translateMat = new Matrix();
        // Moving by half the box (6.5, 10) centres the bolt on the origin, and scaling by 0.05
        // makes its 20-unit height 1.0.
        translateMat.postTranslate(-6.5f, -10.0f);
        translateMat.postScale(0.05f, 0.05f);
        boltPath.transform(translateMat);

        Matrix scaleMat = new Matrix();
        // For example, a height of 50 gives a factor of 40, so the bolt is 40 high (80% of the
        // icon) and 26 wide.
        float scaleFactor = this.height * 0.8f;
        scaleMat.postScale(scaleFactor, scaleFactor);
        boltPath.transform(scaleMat);

        // Together with the earlier shift this puts the origin back at the icon centre, where the
        // centred bolt is drawn.
        canvas.translate(this.width / 2.0f, this.height / 2.0f);
        canvas.drawPath(boltPath, torchPaint);
        canvas.restore();
    }

    public final void setTorchOn(boolean on) {
        this.torchOn = on;
    }
}
