/*
 * View contract that receives its presenter and exposes an Android Context.
 */
package com.syvero.presetting.base;

import android.content.Context;

public interface IBaseView<T> {

    void setPresenter(T presenter);

    Context getContext();


}
