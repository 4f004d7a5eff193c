package org.norreria.core.interfaces;

import com.badlogic.gdx.utils.Pool;

/** Interface para executar o callback quando MapObject for reciclado **/
public interface IOnRecycle {
    /**
     * Takes Pool.Poolable so any pooled object type can be passed.
     */
    void callOnRecycle (Pool.Poolable object);
}
