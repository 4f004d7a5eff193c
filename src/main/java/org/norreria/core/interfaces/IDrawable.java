package org.norreria.core.interfaces;

import com.badlogic.gdx.graphics.g2d.Batch;

/** Interface para o mapObject atualizar e desenhar **/
public interface IDrawable {
    /**
     * update receives the frame delta; draw renders into the given Batch.
     */
    void update(float delta);
    void draw(Batch batch);
    void setSpeed(float speed);
}
