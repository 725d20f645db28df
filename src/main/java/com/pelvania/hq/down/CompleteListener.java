/*
 * A callback that receives an int position when something completes.
 */
package com.pelvania.hq.down;

public interface CompleteListener {
    public void isComplete(int position);
}
