/*
 * Abstract pair of hooks, each given a controller object and a float-valued callback.
 */
package com.kongzue.dialogx.interfaces;

import callback.FloatCallback;

public abstract class c_2<D> {

    public abstract void a(D controllerImpl, FloatCallback<Float> valueUpdater);

    public abstract void b(D controllerImpl, FloatCallback<Float> valueUpdater);

}
