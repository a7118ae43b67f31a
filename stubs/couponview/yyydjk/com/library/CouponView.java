// Stand-in for CouponView (yyydjk.com.library): a plain LinearLayout (the code only sets its background).
package yyydjk.com.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class CouponView extends LinearLayout {

    public CouponView(Context context) {
        super(context);
    }

    public CouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
