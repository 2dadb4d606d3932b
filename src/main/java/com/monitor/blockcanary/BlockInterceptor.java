/*
 * Declares a single callback that receives a context and a BlockInfo.
 */
package com.monitor.blockcanary;

import android.content.Context;

import com.monitor.blockcanary.internal.BlockInfo;

public interface BlockInterceptor {

    void onBlock(Context context, BlockInfo blockInfo);
}
