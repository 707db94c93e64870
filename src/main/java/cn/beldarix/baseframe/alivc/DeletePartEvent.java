package cn.beldarix.baseframe.alivc;

import android.support.v4.app.FragmentActivity;

/**
 * EventBus event from the recorder.
 */
public class DeletePartEvent {

    private int type; // 1007 quit recording, 1008 delete the last part
    private FragmentActivity activity;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }
}
