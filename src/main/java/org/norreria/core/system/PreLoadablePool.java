/*
 * Pool that can be filled ahead of use: preload holds capacity objects at once, then frees them
 * together; with k objects already free, only capacity minus k are created.
 */
package org.norreria.core.system;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;

public abstract class PreLoadablePool<T> extends Pool<T>{

    public void preload(int capacity){
        Array<T> buffer = new Array<T>(false, capacity);

        for(int n = 0; n < capacity; ++n)
            buffer.add(obtain());


        freeAll(buffer);
    }
}
