/*
 * A NumberPicker whose context is always wrapped in a ContextThemeWrapper with the
 * AppThemeNumberPicker style, so the picker's look comes from that theme.
 */
package smooth.travel.common.mobile.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.NumberPicker;

import app.core.common.res.R;

import kotlin.jvm.internal.Intrinsics;

public final class NumberPickerStyled extends NumberPicker {
    public NumberPickerStyled(Context context, AttributeSet attributeSet, int defStyleAttr, int defaultsMask) {
        // Bit 2 of defaultsMask drops the attribute set and bit 4 forces defStyleAttr to 0; the
        // two-argument constructor passes 4, so it keeps the attributes but uses no default style.
        super(new ContextThemeWrapper(context, R.style.AppThemeNumberPicker), (defaultsMask & 2) != 0 ? null : attributeSet, (defaultsMask & 4) != 0 ? 0 : defStyleAttr);
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
        }
    }

    public NumberPickerStyled(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4);
    }
}
