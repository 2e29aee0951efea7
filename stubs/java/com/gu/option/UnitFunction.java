// Stand-in for com.gu:option (com.gu.option.UnitFunction), which no registry here serves. Only what the
// directory chooser (net.rdrei.android.dirchooser 3.2) calls: apply(Object), returning nothing.
package com.gu.option;

public interface UnitFunction<T> {
    void apply(T value);
}
