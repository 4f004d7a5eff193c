package org.norreria.core.interfaces;

/** Interface para o mapObject atualizar a velocidade **/
public interface IMovingObstacle {
    /**
     * Same update and setSpeed pair as IDrawable, without drawing.
     */
    void update (float delta);
    void setSpeed (float speed);
}
