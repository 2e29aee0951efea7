// Stand-in for com.gu:option (com.gu.option.Option), which no registry here serves. Only the members the
// directory chooser (net.rdrei.android.dirchooser 3.2) calls, with the signatures its bytecode references:
// static none(), some(Object), option(Object), and get(), foreach(UnitFunction).
package com.gu.option;

import java.util.NoSuchElementException;

public class Option<T> {

    private static final Option<Object> NONE = new Option<>(null, false);

    private final T value;
    private final boolean defined;

    private Option(T value, boolean defined) {
        this.value = value;
        this.defined = defined;
    }

    @SuppressWarnings("unchecked")
    public static <T> Option<T> none() {
        return (Option<T>) NONE;
    }

    public static <T> Option<T> some(T value) {
        return new Option<>(value, true);
    }

    /** some(value), or none() when value is null. */
    public static <T> Option<T> option(T value) {
        return value == null ? Option.<T>none() : some(value);
    }

    public T get() {
        if (!defined) {
            throw new NoSuchElementException("none.get");
        }
        return value;
    }

    public void foreach(UnitFunction<T> function) {
        if (defined) {
            function.apply(value);
        }
    }
}
