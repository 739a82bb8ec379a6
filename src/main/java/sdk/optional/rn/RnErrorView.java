/*
 * A vertical LinearLayout with centered content that shows a load error message with an image
 * above the text. Each call to showLoadError builds and adds a new TextView. requestLayout is
 * overridden so that every layout request also forces a measure and layout pass at the view's
 * current size.
 */
package sdk.optional.rn;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.ttgame.module.rn.impl.R;
import com.bytedance.ttgame.sdk.module.core.internal.SdkCoreData;

public class RnErrorView extends LinearLayout {

    public RnErrorView(Context context) {
        super(context);
        initView();
    }

    public RnErrorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public RnErrorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    /**
     * Shows an error text with an image sized to half of the smaller given dimension.
     */
    public void showLoadError(int height, int width) {
        // The image side is half the smaller dimension. For height 800 and width 600 the image is
        // 300 by 300 pixels.
        int paperSize = height < width ? height >> 1 : width >> 1;
        TextView errorText = new TextView(getContext());
        errorText.setText("load resource error, please try again");
        errorText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Padding and drawable spacing take their density from SdkCoreData.appContext, so they
        // become 0 when that context is not set.
        errorText.setPadding(dpToPx(SdkCoreData.appContext, 20),
                0, dpToPx(SdkCoreData.appContext, 20), 0);
        errorText.setGravity(Gravity.CENTER);
        errorText.setTextColor(getResources().getColor(R.color.black));
        Drawable paperDrawable = getContext().getResources().getDrawable(R.drawable.sign_paper_error);
        // setCompoundDrawables draws the drawable at its existing bounds, so the bounds must be
        // set first or the image has no size.
        paperDrawable.setBounds(0, 0, paperSize, paperSize);
        errorText.setCompoundDrawables(null, paperDrawable, null, null);
        errorText.setCompoundDrawablePadding(dpToPx(SdkCoreData.appContext, 20));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        addView(errorText, layoutParams);
    }


    @Override
    public void requestLayout() {
        super.requestLayout();
        // Posts a measure and layout with EXACTLY specs at the current width and height. The view
        // then lays out its children again, such as a newly added error text, on the next message
        // loop turn, without waiting for a pass from its parent.
        post(new Runnable() {
            @Override
            public void run() {
                measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
                layout(getLeft(), getTop(), getRight(), getBottom());
            }
        });
    }

    /**
     * Rounds to the nearest pixel. For example, 20dp at density 2.625 is 52.5 + 0.5, which gives
     * 53. A null context gives 0.
     */
    private int dpToPx(Context context, float dp) {
        if (context != null) {
            return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
        }
        return 0;
    }

}
