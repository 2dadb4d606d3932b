// Stand-in for the ZBar scanner view of a fork of BGAQRCode (cn.bingoogolapple.qrcode.zbar.ZBarView), which no
// registry serves; see QRCodeView.
package cn.bingoogolapple.qrcode.zbar;

import android.content.Context;
import android.util.AttributeSet;

import cn.bingoogolapple.qrcode.core.QRCodeView;

public class ZBarView extends QRCodeView {
    public ZBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
