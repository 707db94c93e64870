// Stand-in for Android-PickerView's dismiss listener (com.bigkoo.pickerview, not served by Maven Central): the callback the framework's wheel pickers (cn.beldarix.baseframe.widget.wheelview) take.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    /**
     * @param o the picker that was dismissed
     */
    void onDismiss(Object o);
}
