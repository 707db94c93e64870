// Stand-in for Bigkoo Android-PickerView (not served by any registry): called when a picker is
// dismissed (the framework's wheelview.TimePickerView takes it).
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
