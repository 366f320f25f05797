/*
 * Recolours the image to match the view's drawable state, using the colour list from the stateTint
 * attribute. On each state change it looks up the colour for the current state and sets it as an
 * SRC_IN colour filter, so the image keeps its shape but takes on that colour.
 */
package valrolio.menuons.com.view.navigation.customViews;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;

import valrolio.menuons.com.R;

public class TintOnStateImageView extends ImageView {

    private ColorStateList tintStateList;

    /**
     * Reads no attributes, so tintStateList stays null and this class applies no tint.
     */
    public TintOnStateImageView(Context context) {
        super(context);
    }

    public TintOnStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs, 0);
    }

    public TintOnStateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs, defStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
        TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.TintOnStateImageView, defStyle, 0);
        tintStateList = a.getColorStateList(R.styleable.TintOnStateImageView_stateTint);
        a.recycle();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A null or stateless list leaves any existing colour filter as it is.
        if (tintStateList != null && tintStateList.isStateful()) {
            applyTint();
        }
    }

    private void applyTint() {
        // When the list has no colour for the current state, the nav_drawer_item_icon_normal
        // colour resource is used instead.
        super.setColorFilter(tintStateList.getColorForState(getDrawableState(),
                getResources().getColor(R.color.nav_drawer_item_icon_normal)),
                PorterDuff.Mode.SRC_IN);
    }

}
