package cn.beldarix.baseframe.alivc.music;

/**
 * A music row: the music and whether its file is on the device.
 */
public class EffectBody<T> {

    private T data;
    private boolean isLocal;

    public EffectBody(T data, boolean isLocal) {
        this.data = data;
        this.isLocal = isLocal;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public void setLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }
}
