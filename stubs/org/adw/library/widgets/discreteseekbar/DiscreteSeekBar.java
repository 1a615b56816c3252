// Stand-in for DiscreteSeekBar (org.adw.library), the slider library the app used, which no
// registry here serves: a plain SeekBar usable in layout XML; its range comes from android:max
// (and android:min), and setProgress/getProgress are SeekBar's own.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class DiscreteSeekBar extends SeekBar {

    public DiscreteSeekBar(Context context) {
        super(context);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DiscreteSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
