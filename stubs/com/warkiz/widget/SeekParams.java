// Stand-in for the IndicatorSeekBar widget library, which no registry here serves.
package com.warkiz.widget;

public class SeekParams {
    public final int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
