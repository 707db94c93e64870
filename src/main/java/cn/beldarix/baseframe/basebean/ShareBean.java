/*
 * One share choice made of an int type, a drawable id and a text, stored as set; type and
 * imgResource default to 0.
 */
package cn.beldarix.baseframe.basebean;

public class ShareBean extends BaseDataBean {

    /**
     * No range check on type.
     */
    private int type;
    private int imgResource; // @DrawableRes
    private String text;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
