package cn.beldarix.baseframe.alivc;

/**
 * EventBus event from the editor.
 */
public class MusicBusEventEditor {

    private int type; // 1003 open the music picker

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
